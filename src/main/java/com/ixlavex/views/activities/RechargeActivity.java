/*
 * Recharge screen: loads the bounty balance and the recharge tiers through RechargePresenter, lets
 * the user pick a tier, optionally offset it with bounty, choose Alipay or WeChat, and then pay.
 * Tapping the recharge button first asks the presenter about unpaid orders. onCheckWaitOrder then
 * either shows an alert linking to that order or calls doRecharge, which pays by bounty alone when
 * remainingPay is 0 and otherwise through the chosen third-party method. selectedRuleIndex,
 * remainingPay and bountyAmount are shared state: onRuleSelected resets remainingPay to the tier's
 * chargeAmount, and updatePayAmountDisplay deducts bounty from it. In recharge-and-pay mode the
 * public result methods drive one reusable result dialog through resultState and block Back until
 * its button is pressed.
 */
package com.ixlavex.views.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kyleduo.switchbutton.SwitchButton;
import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.CheckWaitOrder;
import com.ixlavex.bean.RechargeRule;
import com.ixlavex.bean.ShowBountyBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.base.LoadingView;
import com.ixlavex.moudles.order.unpaid.UnpaidActivity;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.presenter.RechargePresenter;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.adapter.RechargeRuleAdapter;
import com.ixlavex.views.customviews.InterceptEventFrameLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, LoadingView, RechargeRuleAdapter.OnRuleSelectedListener {
    /**
     * Distinct markers stored in payType. doRecharge branches on them, and any other value would
     * reach its no-method toast.
     */
    private static final int PAY_TYPE_ALIPAY = 1000;
    private static final int PAY_TYPE_WX = 1001;

    private Toolbar toolbar;
    private TextViewTypeFace rechargeDescView, payNumView;
    private TextViewTypeFace rechargeButton;
    /**
     * The adapter is built on the same rechargeRules list instance, so showRechargeRules only has
     * to add to that list and notify. Tier selections come back through onRuleSelected.
     */
    private RechargeRuleAdapter ruleAdapter;
    /**
     * resetPayMethod and selectWechatPay always set both boxes and payType together, keeping the
     * checked box and payType in step.
     */
    private CheckBox zhifubCheckBox,wxCheckBox;

    /**
     * 充值规则列表
     */
    private List<RechargeRule.DataBean> rechargeRules = new ArrayList<>();
    /**
     * 标题
     */
    private TextViewTypeFace title;

    //****************************奖励金区域****************************
    /**奖励金显示**/
    private LinearLayout bountyLayout;
    /**使用奖励金支付开关**/
    private SwitchButton bountySwitch;
    /**总的奖励金额**/
    private TextViewTypeFace totalBountyView;
    /**使用奖励金支付**/
    private TextViewTypeFace useBountyView;
    //****************************奖励金区域****************************

    /**第三方支付布局**/
    private LinearLayout zhifubLayout,wxLayout;

    /**选中的充值方式**/
    private int payType = PAY_TYPE_ALIPAY;

    /**充值结果弹出框显示时阻止返回**/
    private boolean blockBack = false;

    //****************************充值结果提醒框相关****************************
    private static final int RESULT_STATE_EXERCISE_SUCCESS = 1;
    /**
     * This is the only state whose button press does not close the dialog. Instead it rewrites the
     * same dialog with the failure text.
     */
    private static final int RESULT_STATE_SUCCESS=2;
    private static final int RESULT_STATE_EXERCISE_FAILED = 3;
    /**
     * Decides what the result dialog's button does in onResultButtonClick. It is set each time a
     * result dialog variant is filled in.
     */
    private int resultState = RESULT_STATE_EXERCISE_SUCCESS;

    /**
     * Created lazily by ensureResultDialog and reused for all three result variants. It cannot be
     * cancelled, so its button is the exit.
     */
    private CustomDialog resultDialog;
    /**成功失败图标**/
    private ImageView resultImage;
    /**成功失败**/
    private TextViewTypeFace resultTitle;
    /**描述**/
    private TextViewTypeFace resultDesc;
    /**我知道了或者查看运动订单**/
    private TextViewTypeFace resultButton;
    //****************************充值结果提醒框相关****************************

    //****************************充值提醒还有订单未支付Dialog相关****************************
    private CustomDialog bountyAlertDialog;
    //****************************充值提醒还有订单未支付Dialog相关****************************

    //****************************充值并支付成功之后的运动订单相关****************************
    //充值并支付的运动订单ID
    private String exerciseOrderId;
    //是否弹出奖励金提示
    private boolean hasBountyPop;
    //奖励金url
    private String bountyUrl;
    /**
     * Passed along with hasBountyPop and bountyUrl to the exercise detail screen in
     * openExerciseDetail.
     */
    private String bountyMessage;
    //****************************充值并支付成功之后的运动订单相关****************************

    /**充值并支付**/
    private boolean rechargeAndPay;
    /**
     * Overlay shown and hidden together with the base class loading state in showLoading and
     * hideLoading.
     */
    private InterceptEventFrameLayout loadingView;

    /**
     * Intent extra that defaults to 0. It is exposed unchanged through getRechargeAndBounty.
     */
    private int rechargeAndBounty;

    /**
     * Intent extra that defaults to 0. It is exposed unchanged through getRechargeAndPayTicket.
     */
    private int rechargeAndPayTicket;

    /**未支付订单id**/
    private int unpaidCashId;
    //被勾选的充值档位
    private int selectedRuleIndex;
    //**充值过程中余额相关***//
    /**支付剩余金额，充值的时候，借助其实现先扣奖励金，再从其他的支付方式***/
    private int remainingPay;
    /**
     * 奖励金额
     */
    private int bountyAmount;

    /**
     * Finds the views, wires the listeners and creates rechargePresenter, which initData then
     * uses, so this must run first. The source-page extra is handed to both the presenter and the
     * adapter. It ends by selecting Alipay, so payType starts with a valid method.
     */
    @Override
    protected void initView(Bundle bundle) {
        setContentView(R.layout.activity_recharge);
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title);
        // setElevation exists only from Lollipop (API 21), so older devices skip the toolbar
        // shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(5);
        }
        title.setText("充值");

        RecyclerView rechargeRulesView = findViewById(R.id.list);
        rechargeDescView = findViewById(R.id.recharge_desc);
        payNumView = findViewById(R.id.tv_pay_num);
        rechargeButton = findViewById(R.id.recharge_btn);

        bountyLayout = findViewById(R.id.cl_bounty_pay);
        totalBountyView = findViewById(R.id.tv_total_bounty);
        bountySwitch = findViewById(R.id.sh_bounty_pay);

        useBountyView = findViewById(R.id.tv_use_bounty);
        // Set without firing onCheckedChanged, so no tier recalculation runs before any tiers have
        // loaded.
        bountySwitch.setCheckedNoEvent(false);

        zhifubLayout = findViewById(R.id.third_pay_zhifub);
        zhifubCheckBox = findViewById(R.id.cb_third_zhifub);

        wxLayout = findViewById(R.id.third_pay_wx);
        wxCheckBox = findViewById(R.id.cb_third_wx);

        loadingView = (InterceptEventFrameLayout) findViewById(R.id.loading);

        toolbar.setNavigationOnClickListener(this);

        zhifubLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        bountySwitch.setOnCheckedChangeListener(this);
        rechargeButton.setOnClickListener(this);

        //来源页面
        final String goRechargeFromPage = getIntent().getStringExtra("extra_go_recharge_from_page");
        rechargePresenter=new RechargePresenter(this,goRechargeFromPage);

        ruleAdapter = new RechargeRuleAdapter(rechargeRules,goRechargeFromPage);
        // Two tiers per row.
        rechargeRulesView.setLayoutManager(new GridLayoutManager(MPApplication.getContext(), 2));
        rechargeRulesView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        rechargeRulesView.setAdapter(ruleAdapter);
        ruleAdapter.setOnRuleSelectedListener(this);
        //默认选择支付宝支付
        resetPayMethod();
    }

    /**
     * Reads the recharge-and-pay extras, which default to false and 0 when absent, then starts the
     * bounty and tier requests. Their results arrive in showBounty and showRechargeRules.
     */
    @Override
    protected void initData() {
        Intent intent=getIntent();
        if (intent!=null){
            rechargeAndPay = intent.getBooleanExtra("extra_recharge_and_pay", false);
            rechargeAndBounty= intent.getIntExtra("extra_recharge_and_bounty",0);
            rechargeAndPayTicket= intent.getIntExtra("extra_recharge_and_pay_ticket",0);
        }

        //获取奖励金相关信息
        rechargePresenter.loadBounty();
        //充值档位信息
        rechargePresenter.loadRechargeRules();
        //充值奖励金相关协议
        setupAgreementText();
    }



    /**
     * 显示协议
     */
    private void setupAgreementText() {
        // The last 8 characters of the agreement string become a colored link that opens the
        // agreement page in WebActivity. The string must be at least 8 characters long, or setSpan
        // throws on the negative start index.
        String agreement = getString(R.string.balance_recharge_desc);
        SpannableString spannableString = new SpannableString(agreement);
        ClickableSpan contractClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                EventTracker.track(R.string.click_recharge_chongzhihuodongxieyi);
                Intent intent = new Intent(MPApplication.getContext(), WebActivity.class);
                intent.putExtra("web_url", ApiUrls.RECHARGE_AGREEMENT_URL);
                openActivity(intent);
            }
        };
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFEA2C"));
        spannableString.setSpan(contractClick, agreement.length() - 8, agreement.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(colorSpan, agreement.length() - 8, agreement.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Replaces the default highlight shown when the link is tapped with white.
        rechargeDescView.setHighlightColor(Color.parseColor("#FFFFFF"));
        rechargeDescView.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        rechargeDescView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Dismisses any open dialog so its window does not outlive the activity. It then detaches the
     * presenter and cancels its pending requests.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bountyAlertDialog!=null){
            bountyAlertDialog.dismiss();
            bountyAlertDialog=null;
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
        rechargePresenter.detachView();
        rechargePresenter.cancelRequests();
        EventTracker.track(R.string.click_recharge_return);
    }

    @Override
    public void onBackPressed() {
        // While a result dialog is showing, Back is swallowed, so the dialog button alone decides
        // the next screen.
        if (blockBack) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void cancelRequest() {
        rechargePresenter.cancelRequests();
    }


    @Override
    public void showLoading() {
        super.showLoading();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        loadingView.setVisibility(View.GONE);
    }
    //****************************充值**************************************************
    private RechargePresenter rechargePresenter;
    /**
     * Selects Alipay. It is used for the initial choice and for clicks on the Alipay row.
     */
    private void resetPayMethod() {
        zhifubCheckBox.setChecked(true);
        wxCheckBox.setChecked(false);
        payType= PAY_TYPE_ALIPAY;
    }
    /**
     * Appends into the list the adapter already holds, so notifyDataSetChanged is enough to
     * display the tiers.
     */
    public void showRechargeRules(List<RechargeRule.DataBean> data) {
            rechargeRules.addAll(data);
            ruleAdapter.notifyDataSetChanged();
            //默认充值第一档
            ruleAdapter.select(0);
    }

    /**
     * Uses the selectedRuleIndex stored by doRecharge to update the cached wallet with that tier's
     * charge and bonus amounts. In plain recharge mode it returns result code 2006 and closes. In
     * recharge-and-pay mode it stays open so a result dialog can follow.
     */
    public void onRechargeSuccess() {
        final RechargeRule.DataBean selectedBean = rechargeRules.get(selectedRuleIndex);
        //刷新本地余额
        UserInfo.getInstance().setWalletMoney(selectedBean.chargeAmount, selectedBean.chargeBackAmount);
        if (!rechargeAndPay) {
            setResult(2006);
            finish();
        }
    }

    /**
     * 用户的奖励金返回后，激活显示
     *
     * @param bounty 奖励金相关
     */
    public void showBounty(ShowBountyBean.ShowBounty bounty) {
        // The bounty section is shown only for a non-null bounty whose isShowAwardPayment is
        // nonzero.
        bountyLayout.setVisibility(bounty != null && bounty.isShowAwardPayment != 0 ? View.VISIBLE : View.GONE);
        if (bounty!=null){
            bountyAmount = bounty.userAwardAmount;
            totalBountyView.setText(String.format("奖励金 %s", MoneyFormatter.format(bountyAmount)));
            // A balance of 0 or less makes the switch non-focusable and changes the label. For
            // example, userAwardAmount 0 shows 奖励金不足.
            boolean bountyInsufficient=bountyAmount<=0;
            bountySwitch.setFocusable(!bountyInsufficient);
            useBountyView.setText(bountyInsufficient?"奖励金不足":"不使用奖励金支付");
        }
    }

    /**
     * Reply to the unpaid-order check started by the recharge button. A flag of 0 proceeds to
     * payment. Any other value shows the unpaid alert and places no order.
     */
    public void onCheckWaitOrder(CheckWaitOrder.WaitOrder waitOrder) {
        if (waitOrder.isHaveUnPaidOrder == 0) {
            doRecharge();
        } else {
            showUnpaidAlert(waitOrder);
        }
    }
    public void showPayFailed() {
        ToastUtils.show("充值支付失败!\n已生成未支付订单");
    }

    public boolean isRechargeAndPay() {
        return rechargeAndPay;
    }

    public int getRechargeAndBounty() {
        return rechargeAndBounty;
    }

    public int getRechargeAndPayTicket() {
        return rechargeAndPayTicket;
    }

       //充值并支付成功
    public void onRechargeAndPaySuccess(String exerciseOrderId, boolean hasBountyPop, String bountyUrl, String bountyMessage) {
        // Stored for openExerciseDetail, which reads these values when the user presses the dialog
        // button.
        this.exerciseOrderId = exerciseOrderId;
        this.hasBountyPop = hasBountyPop;
        this.bountyUrl = bountyUrl;
        this.bountyMessage = bountyMessage;
        //show dialog
        showExerciseSuccessDialog();
    }

    /**
     * Starts the two-step dialog: the success text first, then the failure text after the first
     * button press.
     */
    public void showRechargeSuccessPayFailed() {
        showSuccessDialog();
    }

    /**
     * 充值成功的弹出框，点击后提示运动订单支付失败
     */
    private void showSuccessDialog() {
        ensureResultDialog();
        resultState = RESULT_STATE_SUCCESS;
        resultImage.setImageResource(R.drawable.tankuang_icon_chenggong);
        resultTitle.setText("充值成功!");
        resultDesc.setText("");
        resultButton.setText("我知道了");
        resultDialog.show();
        blockBack = true;
    }

    /**
     * 充值并支付成功的弹出框，点击后打开运动订单详情
     */
    private void showExerciseSuccessDialog() {
        ensureResultDialog();
        resultState = RESULT_STATE_EXERCISE_SUCCESS;
        resultImage.setImageResource(R.drawable.tankuang_icon_chenggong);
        resultTitle.setText("充值成功");
        resultDesc.setText("运动订单支付完成!");
        resultButton.setText("我知道了");
        resultDialog.show();
        blockBack = true;
    }

    /**
     * Inflates the result layout once and keeps its four views in fields. Every show method calls
     * this first, so those fields are non-null when used. The dialog ignores outside touches and
     * cancel, leaving the button and onResultButtonClick as the way out.
     */
    private void ensureResultDialog() {
        if (resultDialog == null) {
            final View dialogContent = View.inflate(MPApplication.getContext(), R.layout.dialog_recharge_and_pay_result, null);
            resultImage = dialogContent.findViewById(R.id.rp_img);
            resultTitle = dialogContent.findViewById(R.id.rp_title);
            resultDesc = dialogContent.findViewById(R.id.rp_desc);
            resultButton = dialogContent.findViewById(R.id.rp_btn);
            resultButton.setOnClickListener(this);
            resultDialog = new CustomDialog.CustomDialogBuilder(this)
                    .setView(dialogContent)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .build();
        }
    }

    /**
     * 显示还有未支付订单的提醒dialog
     *
     * @param waitOrder 支付之前先检查有无预支付的订单，如果有，则先提醒，不会下单
     */
    private void showUnpaidAlert(CheckWaitOrder.WaitOrder waitOrder) {
        // Stored for openUnpaidOrder on every call. The dialog's title, text and button label are
        // set only when the dialog is first built, so later calls reuse the texts from that first
        // order.
        unpaidCashId = waitOrder.cashId;
        if (bountyAlertDialog == null) {
            final View dialogContent = View.inflate(MPApplication.getContext(), R.layout.dialog_bounty_alert, null);
            final TextViewTypeFace title = dialogContent.findViewById(R.id.tv_dialog_msg);
            final TextViewTypeFace message = dialogContent.findViewById(R.id.tv_dialog_desc);
            final TextViewTypeFace leftText = dialogContent.findViewById(R.id.tv_dialog_left);
            final TextViewTypeFace rightText = dialogContent.findViewById(R.id.tv_dialog_right);
            title.setText(waitOrder.title);
            message.setText(waitOrder.description);
            leftText.setText("再等等");
            rightText.setText(waitOrder.btnName);
            leftText.setOnClickListener(this);
            rightText.setOnClickListener(this);
            bountyAlertDialog = new CustomDialog.CustomDialogBuilder(this).setView(dialogContent).build();
        }
        bountyAlertDialog.show();
    }

    /**
     * Both guards show the same toast: one for tiers not yet loaded, one for no tier selected
     * (-1). When remainingPay is 0 after the bounty deduction, the order goes to payWithBounty.
     * Otherwise the chosen method gets the tier id, the full tier value chargeAmount +
     * chargeBackAmount, and whether bounty is switched on. Example: a bounty of 12000 covering a
     * 10000 tier leaves remainingPay 0, so payWithBounty(bean.id) runs.
     */
    private void doRecharge() {
        if (rechargeRules.size() <= 0) {
            //充值列表还没加载出来
            ToastUtils.show("请选择充值金额~");
            return;
        }
        // Re-read from the adapter, overwriting the value onRuleSelected stored. onRechargeSuccess
        // later reads this index.
        selectedRuleIndex = ruleAdapter.getSelectedPosition();
        if (selectedRuleIndex == -1) {
            ToastUtils.show("请选择充值金额~");
            return;
        }
        final RechargeRule.DataBean bean = rechargeRules.get(selectedRuleIndex);
        //还需要支付的数量
        if (remainingPay <= 0) {
            //纯奖励金支付
            rechargePresenter.payWithBounty(bean.id);
        } else {
            if (payType == PAY_TYPE_ALIPAY) {
                //支付宝支付
                rechargePresenter.payWithAlipay(bean.id,bean.chargeAmount + bean.chargeBackAmount, bountySwitch.isChecked());
            } else if (payType == PAY_TYPE_WX) {
                //微信支付
                rechargePresenter.payWithWechat(bean.id,bean.chargeAmount + bean.chargeBackAmount, bountySwitch.isChecked());
            } else {
                //未选择支付方式
                ToastUtils.show("请选择充值方式~~");
            }
        }
    }

    /**
     * One handler, dispatched by view id, serves the toolbar, both pay rows, the recharge button
     * and the buttons of both dialogs. Any unmatched view falls to default and closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rp_btn:
                //充值完支付支付失败或者支付成功
                onResultButtonClick();
                break;
            case R.id.tv_dialog_left:
                bountyAlertDialog.dismiss();
                break;
            case R.id.tv_dialog_right:
                openUnpaidOrder();
                bountyAlertDialog.dismiss();
                break;
            case R.id.third_pay_zhifub:
                resetPayMethod();
                EventTracker.track(R.string.click_recharge_zhifubao);
                break;
            case R.id.third_pay_wx:
                selectWechatPay();
                EventTracker.track(R.string.click_recharge_weixin);
                break;
            case R.id.recharge_btn:
                // isLoading comes from the base class. Skipping the tap while a request runs keeps
                // repeated taps from starting parallel checks.
                if (!isLoading) {
                    rechargePresenter.checkWaitOrder();
                }
                break;
            default:
                //返回按钮
                finish();
                break;
        }
    }
    /**
     * Selects WeChat, keeping both boxes and payType in step, the mirror of resetPayMethod.
     */
    private void selectWechatPay() {
        wxCheckBox.setChecked(true);
        zhifubCheckBox.setChecked(false);
        payType= PAY_TYPE_WX;
    }
    /**
     * Example flow: showRechargeSuccessPayFailed sets SUCCESS. The first tap rewrites the open
     * dialog to the failure state without dismissing it. The second tap lands on EXERCISE_FAILED,
     * which dismisses the dialog, clears blockBack and finishes.
     */
    private void onResultButtonClick() {
        switch (resultState) {
            case RESULT_STATE_EXERCISE_SUCCESS:
                resultDialog.dismiss();
                blockBack = false;
                //跳转到运动订单详情界面，直接关闭自己
                openExerciseDetail();
                break;
            case RESULT_STATE_EXERCISE_FAILED:
                resultDialog.dismiss();
                blockBack = false;
                //充值成功，支付运动订单失败，直接关闭界面
                finish();
                break;
            case RESULT_STATE_SUCCESS:
                //充值成功但运动订单支付失败，切换为失败提示
                showExerciseFailedDialog();
                break;
        }
    }
    /**
     * Reached only from the SUCCESS state while the dialog is still showing, so it updates the
     * texts and does not call show().
     */
    private void showExerciseFailedDialog() {
        ensureResultDialog();
        resultState = RESULT_STATE_EXERCISE_FAILED;
        resultImage.setImageResource(R.drawable.tankuang_icon_shibai_new);
        resultTitle.setText("运动订单支付失败!");
        resultDesc.setText("");
        resultButton.setText("查看运动订单");
        blockBack = true;
    }
    /**
     * Passes the stored order id and bounty pop data to ExerciseDetailActivity, returns result
     * code 2005 to the caller and closes.
     */
    private void openExerciseDetail() {
        //打开运动订单详情，并且关闭
        Intent intent = new Intent(getApplicationContext(), ExerciseDetailActivity.class);
        intent.putExtra("exercise_detail_order_id", exerciseOrderId);
        intent.putExtra("group_code", "");
        intent.putExtra("extra_coupon_dialog_show", true);
        intent.putExtra("extra_coupon_icon_show", true);
        intent.putExtra("extra_bounty_pop", hasBountyPop);
        intent.putExtra("extra_bounty_url", bountyUrl);
        intent.putExtra("extra_bounty_message", bountyMessage);
        openActivity(intent);
        setResult(2005);
        finish();
    }
    /**
     * unpaidCashId holds the cashId from the latest showUnpaidAlert call.
     */
    private void openUnpaidOrder() {
        //打开未支付订单
        Intent intent = new Intent(MPApplication.getContext(), UnpaidActivity.class);
        intent.putExtra("no_pay_order", unpaidCashId);
        openActivity(intent);
    }
    //****************************充值**************************************************

    //****************************奖励金支付**************************************************
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggling the bounty switch reruns onRuleSelected. That resets remainingPay to the full
        // chargeAmount before bounty is deducted again, so repeated toggles never subtract twice.
        if (R.id.sh_bounty_pay == buttonView.getId()) {
            //更新还需要支付的数量
            onRuleSelected(selectedRuleIndex);
        } else {
            // For any other compound button, the recharge button's background and text color
            // follow its checked state.
            rechargeButton.setBackgroundResource(isChecked?R.drawable.sel_radius_fd0_20dp:R.drawable.shape_radius_f4_20);
            rechargeButton.setTextColor(Color.parseColor(isChecked?"#333333":"#999999"));
        }
    }

    /**
     * Called on tier selection and on bounty switch changes. Position -1 means no tier and only
     * resets the button and pay labels. Otherwise remainingPay restarts from the tier's
     * chargeAmount, the button shows chargeAmount + chargeBackAmount through the recharge_confirm
     * format, and updatePayAmountDisplay applies the bounty.
     */
    @Override
    public void onRuleSelected(int position) {
        selectedRuleIndex = position;
        if (position == -1) {
            rechargeButton.setText("立即充值");
            payNumView.setText("还需支付：");
        } else {
            final RechargeRule.DataBean bean = rechargeRules.get(position);
            remainingPay = bean.chargeAmount;
            rechargeButton.setText(String.format(getString(R.string.recharge_confirm), MoneyFormatter.formatInteger(bean.chargeAmount + bean.chargeBackAmount)));
            rechargeButton.setBackgroundResource(R.drawable.sel_radius_fd0_20dp);
            //更新还需支付金额
            updatePayAmountDisplay();
        }
    }
    /**
     * With the switch on, bounty covers as much of remainingPay as it can. A bounty of 12000
     * against 10000 pays 10000 and leaves 0. A bounty of 3000 against 10000 pays all 3000 and
     * passes the rest through MoneyFormatter.subtract. With the switch off, bountyPay stays 0 and
     * remainingPay is shown unchanged. remainingPay must have just been reset by onRuleSelected.
     */
    private void updatePayAmountDisplay() {
        int bountyPay = 0;
        final boolean selected = bountySwitch.isChecked();
        if (selected) {
            if (bountyAmount >= remainingPay) {
                bountyPay= remainingPay;
                remainingPay = 0;
            } else {
               bountyPay= bountyAmount;
                remainingPay = MoneyFormatter.subtract(remainingPay, bountyPay);
            }
        }
        //显示奖励金支付数量
        useBountyView.setTextColor(Color.parseColor(selected ? "#FF5555" : "#CFCEC6"));
        useBountyView.setTextSize(selected ?18:14);
        useBountyView.setText(selected ? String.format("-%s元", MoneyFormatter.format(bountyPay)) : "不使用奖励金支付");
        showRemainingPay(MoneyFormatter.format(remainingPay));
    }
    /**
     * The five-character prefix is split into size runs, with sizes from DensityUtils.dp2px.
     * Indices 0 to 4, the four characters before ￥, get 12. Index 4, the ￥, gets 14. The amount
     * from index 5 gets 18. The dark color covers ￥ and the amount. The fixed indices 4 and 5
     * depend on the prefix length.
     */
    private void showRemainingPay(String money) {
        final String prefix = "还需支付￥";
        final String content = prefix + money;
        SpannableString spannableString = new SpannableString(content);
        //添加textSizeSpan

        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(MPApplication.getContext(), 12)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(MPApplication.getContext(), 14)), 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(MPApplication.getContext(), 18)), 5, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#434137")),4,content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        payNumView.setHighlightColor(Color.parseColor("#FFFFFF"));
        payNumView.setText(spannableString);
        payNumView.setMovementMethod(LinkMovementMethod.getInstance());
        payNumView.setGravity(Gravity.CENTER);
    }
}
