/*
 * Runs a purchase screen where the user picks one product from a two-column grid and pays for it
 * by Alipay, WeChat or the wallet balance. initData asks the presenter for the page data, and
 * onPrivilegeInfoLoaded fills the list that the adapter shares, builds the benefit rows and checks
 * the balance. The adapter's selected position drives the rest: the balance check, the agreement
 * link and which payment path submitPayment takes. Type 0 items go through the deposit calls, and
 * all other types go through the privilege calls, where a balance payment first waits for a
 * confirm dialog. The presenter reports back through the success callbacks, which log the result
 * and close the screen.
 */
package com.ixlavex.moudles.deposit.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.PrivilegeAndDepositPageInfo;
import com.ixlavex.bean.RankState;
import com.ixlavex.bean.UserBalanceSpec;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.activities.CertificationActivity;
import com.ixlavex.views.customviews.InterceptEventFrameLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.dialog.CustomDialog;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PrivilegePayDepositActivity extends BaseActivity implements View.OnClickListener, PayContract.View2, ConfirmDialog.ConfirmDialogListener {

    private RecyclerView privilegeList;
    private PrivilegePresenter presenter;
    private PrivilegeAdapter adapter;
    /**
     * The adapter holds this same list, so appending to it and then calling notifyDataSetChanged
     * is what puts the items on screen.
     */
    private List<PrivilegeAndDepositPageInfo.DataBean> dataList = new ArrayList<>();
    private TextViewTypeFace agreementText;
    private LinearLayout privilegeDesLayout;
    private RadioButton alipayRadio;
    private RadioButton wechatRadio;
    private RadioButton balanceRadio;
    private ImageView balanceIcon;
    private TextViewTypeFace payYueText;
    private TextViewTypeFace rechargeBackNumText;
    private TextViewTypeFace titleText;
    /**
     * Stays false until page data has loaded, so the balance option stays disabled until then.
     */
    private boolean balanceEnough = false;
    private InterceptEventFrameLayout loadingLayout;
    private int productType;
    private int durationCardId; //39特权id
    /**
     * Set only on the type 0 deposit path, and read in onPayYajinSuccess to record the deposit
     * state.
     */
    private int amount;
    /**
     * Set by the branch that sent the request and reported with the success events.
     */
    private String payWay;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_deposit_privilege);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        privilegeList = (RecyclerView) findViewById(R.id.privilege_list);
        agreementText = (TextViewTypeFace) findViewById(R.id.deposit_agreement);
        titleText = (TextViewTypeFace) findViewById(R.id.privilege_title);
        privilegeDesLayout = (LinearLayout) findViewById(R.id.privilege_des);
        RelativeLayout alipayLayout = (RelativeLayout) findViewById(R.id.rl_alipay);
        RelativeLayout wechatLayout = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
        ImageView alipayIcon = (ImageView) findViewById(R.id.icon_ali);
        ImageView wechatIcon = (ImageView) findViewById(R.id.icon_wechat);
        alipayRadio = (RadioButton) findViewById(R.id.cb_alipay);
        wechatRadio = (RadioButton) findViewById(R.id.cb_wechat_pay);
        balanceRadio = (RadioButton) findViewById(R.id.cb_balance_pay);
        balanceIcon = (ImageView) findViewById(R.id.icon_balance);
        payYueText = (TextViewTypeFace) findViewById(R.id.tv_pay_yue);
        rechargeBackNumText = (TextViewTypeFace) findViewById(R.id.tv_recharge_back_num);
        TextViewTypeFace payButton = (TextViewTypeFace) findViewById(R.id.pay);
        loadingLayout = (InterceptEventFrameLayout) findViewById(R.id.loading);

        alipayIcon.setImageResource(R.drawable.yajin_icon_zhifubao_privilege);
        wechatIcon.setImageResource(R.drawable.yajin_icon_weixin_privilege);

        // The navigation click goes through onClick, and if its view id matches no case it reaches
        // the default branch, which finishes the screen.
        toolbar.setNavigationOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        findViewById(R.id.rl_balance_pay).setOnClickListener(this);
        payButton.setOnClickListener(this);
        setupAgreementText();
    }

    @Override
    protected void initData() {
        presenter = new PrivilegePresenter(this);
        // The page data may come back after the adapter below is created. The adapter is created
        // on dataList itself rather than a copy, so onPrivilegeInfoLoaded can simply append to it.
        presenter.loadPageInfo();
        GridLayoutManager glm = new GridLayoutManager(getApplicationContext(), 2);
        privilegeList.setLayoutManager(glm);
        adapter = new PrivilegeAdapter(dataList);
        privilegeList.setAdapter(adapter);
        // Item views report clicks to this activity's onClick with the id rootView and their index
        // as the tag.
        adapter.setOnItemClickListener(this);
    }

    /**
     * 设置协议文字
     */
    private void setupAgreementText() {
        String agreement = getString(R.string.deposit_agreement);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(agreement);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                EventTracker.track(R.string.click_deposit_pay_agreement);
                Intent intent = new Intent(MPApplication.getContext(), WebActivity.class);
                // Reads the selection when tapped, not when built, so the link follows the current
                // item. Position 1 opens the second agreement URL, and any other position opens
                // the default one.
                intent.putExtra("web_url", adapter.getSelectedPosition() == 1 ? ApiUrls.SECOND_ITEM_AGREEMENT_URL : ApiUrls.DEFAULT_AGREEMENT_URL);
                openActivity(intent);
            }
        };
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FFEA2C"));
        // Underlines, colours and links only the last 8 characters of the string, so the string
        // must be at least 8 characters long or setSpan gets a negative start.
        spannableStringBuilder.setSpan(new UnderlineSpan(), spannableStringBuilder.length() - 8, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan, spannableStringBuilder.length() - 8, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan, spannableStringBuilder.length() - 8, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // A transparent highlight hides the colour block that would otherwise flash on the tapped
        // span.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        agreementText.setText(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpan gets no touch events.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateBalanceView() {
        // Only the cash balance can pay. The recharge balance is shown but plays no part in
        // balanceEnough.
        UserBalanceSpec userBalanceSpec = UserInfo.getInstance().getUserInfoData().realmGet$userWalletSpec().realmGet$userBalanceSpec();
        int usableBalance = userBalanceSpec.realmGet$cashBalance();
        int disableBalance = userBalanceSpec.realmGet$rechargeBalance();
        // With an empty list the previous result is kept. For example, onResume before the data
        // arrives leaves it false.
        if (dataList.size() > 0) {
            // Example: with a cash balance of 5000 and a selected purchaseAmount of 3900 the
            // option is enabled, and with 3000 it is greyed out.
            balanceEnough = usableBalance >= dataList.get(adapter.getSelectedPosition()).purchaseAmount;
        }
        balanceIcon.setImageResource(balanceEnough ? R.drawable.yajin_icon_yue_n : R.drawable.yajin_icon_yue);
        payYueText.setTextColor(balanceEnough ? getResources().getColor(R.color.text_33) : getResources().getColor(R.color.text_a7));
        payYueText.setText(String.format(getString(R.string.privilege_usable_balance), MoneyFormatter.format(usableBalance)));
        rechargeBackNumText.setTextColor(balanceEnough ? getResources().getColor(R.color.text_33) : getResources().getColor(R.color.text_a7));
        rechargeBackNumText.setText(String.format(getString(R.string.privilege_disable_balance), MoneyFormatter.format(disableBalance)));
        balanceRadio.setBackgroundResource(balanceEnough ? R.drawable.radio_button : R.drawable.yajin_icon_xuanzhong_s_disable);
        // Clears a balance choice made earlier for a cheaper item, so submitPayment cannot take
        // the balance branch when funds fall short.
        if (!balanceEnough) balanceRadio.setChecked(false);
    }

    @Override
    public void onPrivilegeInfoLoaded(PrivilegeAndDepositPageInfo data) {
        // addAll appends, so a second load would duplicate the grid entries.
        dataList.addAll(data.data);
        // The benefit rows must be built before notifying the adapter, and while the selection is
        // still whatever the adapter starts with.
        addPrivilegeDesViews();
        updateBalanceView();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRankStateLoaded(RankState rankState) {
    }

    @Override
    public void onPay39TequanSuccess() {
        Properties properties = new Properties();
        // The source page comes from the launching intent's extra, and a missing extra is passed
        // on as null.
        properties.put("from", getIntent().getStringExtra("event_key_from_page"));
        properties.put("payWay", payWay);
        properties.put("buyResult", "yes");
        EventTracker.track(R.string.click_deposit_pay_39tequan, properties);
        finish();
    }

    @Override
    public void onPayYajinSuccess() {
        Properties properties = new Properties();
        properties.put("from", getIntent().getStringExtra("event_key_from_page"));
        properties.put("payWay", payWay);
        properties.put("buyResult", "yes");
        EventTracker.track(R.string.click_deposit_pay_99yajin, properties);
        showHint("支付成功 ");
        // amount here is the purchaseAmount stored by submitPayment for the type 0 item.
        UserInfo.getInstance().setDepositState(1, amount);
        // Opens identity certification only when the ID card is not yet confirmed, and this screen
        // finishes either way.
        if (!UserInfo.getInstance().isIDCardAffirm()) {
            openActivity(CertificationActivity.class);
        }
        finish();
    }

    /**
     * Lays out the selected item's benefits two per row, so the row count is (n + 1) / 2. Example:
     * 5 entries give 3 rows holding (0,1), (2,3) and (4, hidden). This is called only from
     * onPrivilegeInfoLoaded and appends without clearing, so choosing another item later does not
     * rebuild the rows.
     */
    private void addPrivilegeDesViews() {
        int position = adapter.getSelectedPosition();
        if (dataList.size() > 0) {
            List<PrivilegeAndDepositPageInfo.DataBean.DurationCardPrivilegeEntityListBean> privilegeDesInfoList = dataList.get(position).durationCardPrivilegeEntityList;
            for (int i = 0; i < (privilegeDesInfoList.size() + 1) / 2; i++) {
                int index = 2 * i;
                PrivilegeAndDepositPageInfo.DataBean.DurationCardPrivilegeEntityListBean privilegeDesInfo = privilegeDesInfoList.get(index);
                View desItem = View.inflate(getApplicationContext(), R.layout.part_privilege_des, null);
                RelativeLayout desItemLayout1 = (RelativeLayout) desItem.findViewById(R.id.layout1);
                ImageView desIcon1 = (ImageView) desItem.findViewById(R.id.iv_privilege_icon1);
                TextViewTypeFace desTitle1 = (TextViewTypeFace) desItem.findViewById(R.id.tv_privilege_title1);
                TextViewTypeFace desDes1 = (TextViewTypeFace) desItem.findViewById(R.id.tv_privilege_des1);
                desTitle1.setText(privilegeDesInfo.title);
                desDes1.setText(privilegeDesInfo.description);

                RelativeLayout desItemLayout2 = (RelativeLayout) desItem.findViewById(R.id.layout2);
                ImageView desIcon2 = (ImageView) desItem.findViewById(R.id.iv_privilege_icon2);
                TextViewTypeFace desTitle2 = (TextViewTypeFace) desItem.findViewById(R.id.tv_privilege_title2);
                TextViewTypeFace desDes2 = (TextViewTypeFace) desItem.findViewById(R.id.tv_privilege_des2);
                int indexLayout2 = index + 1;
                if (indexLayout2 > privilegeDesInfoList.size() - 1) {
                    // INVISIBLE rather than GONE keeps the empty half's space, so a lone last
                    // entry stays in the left column.
                    desItemLayout2.setVisibility(View.INVISIBLE);
                } else {
                    PrivilegeAndDepositPageInfo.DataBean.DurationCardPrivilegeEntityListBean privilegeDesInfo2 = privilegeDesInfoList.get(indexLayout2);
                    desTitle2.setText(privilegeDesInfo2.title);
                    desDes2.setText(privilegeDesInfo2.description);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(14.0F));
                privilegeDesLayout.addView(desItem, layoutParams);
            }
        }
    }

    /**
     * Codes are 1 for Alipay, 2 for WeChat and 3 for balance. A valid call checks exactly one
     * button and unchecks the other two.
     */
    private void selectPayWay(int payWay) {
        // Taps on the balance option are ignored while the balance does not cover the selected
        // item.
        if(payWay == 3 && !balanceEnough) {
            return;
        }
        alipayRadio.setChecked(payWay == 1);
        wechatRadio.setChecked(payWay == 2);
        balanceRadio.setChecked(payWay == 3);
    }

    @Override
    public void cancelRequest() {
        presenter.cancelRequests();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_alipay:
                selectPayWay(1);
                break;
            case R.id.rl_wechat_pay:
                selectPayWay(2);
                break;
            case R.id.rl_balance_pay:
                selectPayWay(3);
                break;
            case R.id.rootView:
                onPrivilegeItemClick(view.getTag());
                break;
            case R.id.pay:
                // isLoading comes from BaseActivity and blocks a second submission while a request
                // is running.
                if (!isLoading) {
                    submitPayment();
                }
                break;
            default:
                finish();
                break;
        }
    }

    private void onPrivilegeItemClick(Object tag) {
        // Only Integer tags, set by the adapter as item indexes, are handled, and anything else is
        // ignored.
        if(tag instanceof Integer) {
            int index = (Integer) tag;
            adapter.setSelectedPosition(index);
            PrivilegeAndDepositPageInfo.DataBean item = dataList.get(index);
            productType = item.type;
            durationCardId = item.durationCardId;
            // The balance check is rerun because the new item may cost a different amount.
            updateBalanceView();
            // Type 0 items have no title or benefit section, so both are hidden for them.
            titleText.setVisibility(productType != 0 ? View.VISIBLE : View.GONE);
            privilegeDesLayout.setVisibility(productType != 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void submitPayment() {
        // Requires loaded data, since dataList.get on an empty list would throw.
        int position = adapter.getSelectedPosition();
        PrivilegeAndDepositPageInfo.DataBean item = dataList.get(position);
        productType = item.type;
        // Type 0 is the deposit product, which cannot be paid from the balance.
        if(productType == 0) {
            amount = item.purchaseAmount;
            payDirect();
        } else {
            startPay(item);
        }
    }

    private void startPay(PrivilegeAndDepositPageInfo.DataBean item) {
        durationCardId = item.durationCardId;
        // The radio order sets priority. If no button is checked, nothing is sent and no message
        // is shown.
        if (alipayRadio.isChecked()) {
            payWay = "zhifubao";
            presenter.payPrivilegeByAlipay(item.durationCardId);
        } else if (wechatRadio.isChecked()) {
            payWay = "weixin";
            presenter.payPrivilegeByWechat(item.durationCardId);
        } else if (balanceRadio.isChecked()) {
            payWay = "yue";
            // Balance payment waits for the confirm dialog. The request itself is sent in
            // onDialogResult, using the durationCardId stored above.
            showConfirmDialog(String.format(getString(R.string.buy_use_balance), item.name), null, "确定支付", this);
        }
    }

    private void payDirect() {
        // Both radios are checked so that exactly one method is chosen. A checked balance radio
        // falls through to the prompt because this path has no balance option.
        if (alipayRadio.isChecked() && !wechatRadio.isChecked()) {
            payWay = "zhifubao";
            presenter.payDepositByAlipay();
        } else if (!alipayRadio.isChecked() && wechatRadio.isChecked()) {
            payWay = "weixin";
            presenter.payDepositByWechat();
        } else {
            ToastUtils.show("请选择支付方式~~");
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The overlay covers the page while a request is running.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBalanceView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled before the view is detached from the presenter.
        presenter.cancelRequests();
        presenter.detachView();
    }

    @Override
    public void onDialogResult(CustomDialog dialog, boolean isConfirm) {
        // Confirming sends the balance payment with the durationCardId stored by startPay.
        // Cancelling only records the event, and the user can choose again.
        if (isConfirm) {
            EventTracker.track(R.string.click_deposit_pay_39tequan_yuezhifuqurentanchuang_querenzhifu);
            presenter.payPrivilegeByBalance(durationCardId);
        } else {
            EventTracker.track(R.string.click_deposit_pay_39tequan_yuezhifuqurentanchuang_quxiao);
        }
    }

}
