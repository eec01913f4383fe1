/*
 * onCreateView reads the order id, wires the coupon row, the confirm button and the bounty switch,
 * then calls reload. reload sends the order id, coupon choice and bounty flag, and show fills
 * every field from the reply. Picking a coupon or flipping the switch changes one of those values
 * and calls reload again. Confirm either goes straight to onPaid or calls the subclass's pay,
 * which may use payByBalance. onDestroy cancels the fragment's requests and detaches the
 * presenter, so late replies are dropped.
 */
package com.ixlavex.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.OrderUnpaidBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.network.ApiClient;
import com.ixlavex.utils.DateUtils;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.views.activities.ExerciseDetailActivity;
import com.ixlavex.views.activities.SelectTicketActivity;
import com.ixlavex.views.activities.RechargeActivity;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;
import com.ixlavex.views.customviews.dialog.CustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment of an ended exercise order (argument "no_pay_order"), shown by OrderPayActivity. The
 * server computes the amount from the time and the device's price, less the card's deduction, the
 * coupon (the best one until the user picks another or none) and the bounty when it is switched on.
 * A paid order goes on to its exercise detail. Subclasses say how the order is paid.
 */
public abstract class BasePayFragment extends Fragment implements LoadingView, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ConfirmDialog.ConfirmDialogListener {

    /**
     * BasePresenter is abstract, so this empty subclass is used. The fragment is its own
     * LoadingView, and it forwards loading and hints to the host activity.
     */
    protected final BasePresenter<LoadingView> presenter = new BasePresenter<LoadingView>(this) {
    };
    /**
     * Null until the first reply arrives; onClick ignores every click until then.
     */
    protected OrderUnpaidBean.DataBean order;
    /**
     * -1 when the argument is absent; it is sent as is.
     */
    private int orderId;
    /** "" lets the server pick the best coupon, "0" uses none. */
    private String couponId = "";
    /**
     * Mirrors the bounty switch and is sent as useAward 1 or 0.
     */
    private boolean useBounty;
    private View root;

    /** Pays the order's need-pay amount. */
    protected abstract void pay();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_order_pay, container, false);
        // getArguments must not be null here, or this line throws.
        orderId = getArguments().getInt("no_pay_order", -1);
        root.findViewById(R.id.rg_pay_way).setVisibility(
                getArguments().getBoolean("order_pay_with_third_part") ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.rl_coupon).setOnClickListener(this);
        root.findViewById(R.id.tv_confirm).setOnClickListener(this);
        ((CompoundButton) root.findViewById(R.id.sh_bounty)).setOnCheckedChangeListener(this);
        reload();
        return root;
    }

    /** Loads the order and its amount again. */
    public void reload() {
        MPApplication.methodFlag = "getOrderPayInfo";
        // reply shows the loading state at once; show runs only while the presenter is still
        // attached.
        ApiClient.getInstance().getOrderPayInfo(params(), presenter.reply(response -> show(response.data)));
    }

    /**
     * Both the price query and the balance payment use these params, so the amount paid uses the
     * same coupon and bounty choice as the amount shown.
     */
    protected Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("couponId", couponId);
        params.put("useAward", useBounty ? 1 : 0);
        return params;
    }

    private void show(OrderUnpaidBean.DataBean data) {
        order = data;
        // For example, deviceName "A" and mipaoCode 7 give "A  NO.7", with two spaces.
        setText(R.id.tv_device_name, data.deviceName + "  NO." + data.mipaoCode);
        setText(R.id.tv_start_time, DateUtils.format(data.startTime));
        setText(R.id.tv_duration, data.duration + "分钟");
        setText(R.id.tv_pricing, data.pricingText);
        setText(R.id.tv_price, MoneyFormatter.format(data.currentPrice) + "元");
        // The deduction row is hidden when useDurationCard is 0.
        root.findViewById(R.id.rl_deduction).setVisibility(data.useDurationCard == 0 ? View.GONE : View.VISIBLE);
        setText(R.id.tv_deduction_text, data.deductionText);
        setText(R.id.tv_deduction, "-" + MoneyFormatter.format(data.deductionAmount) + "元");
        // With no coupon spec in the reply, the "no coupon" text is shown instead of an amount.
        setText(R.id.tv_coupon, data.userCouponSpec == null ? "不使用优惠券" : "-" + MoneyFormatter.format(data.userCouponSpec.amout) + "元");
        // Once the user switches the bounty on, the row stays visible even if the server's show
        // flag is false, so it can be switched off again.
        root.findViewById(R.id.rl_bounty).setVisibility(data.userBonusInfo.show || useBounty ? View.VISIBLE : View.GONE);
        setText(R.id.tv_bounty, "可用奖励金" + MoneyFormatter.format(data.userBonusInfo.bonus) + "元");
        setText(R.id.tv_need_pay, MoneyFormatter.format(data.needPayAmount) + "元");
        // The balance comes from the cached UserInfo, not from this reply.
        setText(R.id.tv_balance, "余额" + MoneyFormatter.format(balance()) + "元");
        setText(R.id.tv_confirm, String.format("确认支付(%s元)", MoneyFormatter.format(data.needPayAmount)));
    }

    private void setText(int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * payByBalance compares this value directly with needPayAmount.
     */
    protected int balance() {
        return UserInfo.getInstance().getUserInfoData().realmGet$userWalletSpec().realmGet$userBalanceSpec().realmGet$totalBalance();
    }

    @Override
    public void onClick(View v) {
        if (order == null) return;
        if (v.getId() == R.id.rl_coupon) {
            Intent intent = new Intent(getContext(), SelectTicketActivity.class);
            intent.putExtra("from_page", "extra_value_from_page_order_pay");
            intent.putExtra("mipao_code", order.mipaoCode);
            // onActivityResult does not check request code 1000; it reads only the result code.
            startActivityForResult(intent, 1000);
        } else if (order.statusX == 2) {
            onPaid();
        } else {
            pay();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        useBounty = isChecked;
        reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2000 takes the picked id, or 0 if the extra is absent; for example, id 15
        // becomes "15". Code 2001 gives "0", which means no coupon. Any other code keeps the
        // current choice.
        if (resultCode == 2000 || resultCode == 2001) {
            couponId = resultCode == 2000 ? String.valueOf(data.getIntExtra("pref_ticket_select_id", 0)) : "0";
            reload();
        }
    }

    /** Pays from the balance, or offers to recharge when it is short. */
    protected void payByBalance() {
        // For example, a balance of 500 against a need-pay of 800 shows the recharge dialog and
        // sends no request.
        if (balance() < order.needPayAmount) {
            ((BaseActivity) getActivity()).showConfirmDialog(getString(R.string.NSUFFICIENT_BALANCE),
                    getString(R.string.LEFT_NSUFFICIENT_BALANCE), getString(R.string.RIGHT_NSUFFICIENT_BALANCE), this);
            return;
        }
        ApiClient.getInstance().payOrderByBalance(params(), presenter.reply(response -> {
            // The reply's cash and cash-back amounts are passed to the cached wallet negated.
            UserInfo.getInstance().setWalletMoney(-response.data.cashBalance, -response.data.cashBackBalance);
            onPaid();
        }));
    }

    @Override
    public void onDialogResult(CustomDialog dialog, boolean confirmed) {
        // Only confirm opens the recharge screen; cancel just closes the dialog.
        if (confirmed) {
            startActivity(new Intent(getContext(), RechargeActivity.class).putExtra("extra_go_recharge_from_page", "订单支付"));
        }
    }

    /** Shows the paid order's exercise detail in place of this screen. */
    protected void onPaid() {
        Intent intent = new Intent(getContext(), ExerciseDetailActivity.class);
        intent.putExtra("exercise_detail_order_id", String.valueOf(orderId));
        intent.putExtra("group_code", "");
        intent.putExtra("extra_coupon_dialog_show", true);
        intent.putExtra("extra_coupon_icon_show", true);
        startActivity(intent);
        // The payment screen is finished, so back does not return to an order that is already
        // paid.
        getActivity().finish();
    }

    /**
     * The cast requires the host to be a BaseActivity; the same holds for hideLoading and
     * showHint.
     */
    @Override
    public void showLoading() {
        ((BaseActivity) getActivity()).showLoading();
    }

    @Override
    public void hideLoading() {
        ((BaseActivity) getActivity()).hideLoading();
    }

    @Override
    public void showHint(String msg) {
        ((BaseActivity) getActivity()).showHint(msg);
    }

    @Override
    public void onDestroy() {
        // These three endpoints are cancelled, including the one subclasses pay through.
        // detachView then makes any callback still pending return early.
        presenter.cancel("getOrderPayInfo", "payOrderByBalance", "payOrderByThird");
        presenter.detachView();
        super.onDestroy();
    }
}
