/*
 * Runs the withdrawal screen: choosing between two payout types, binding an account for the chosen
 * type, accepting an agreement, and starting the withdrawal. Views are wired in initView. initData
 * builds the prompt list and creates a WithdrawPresenterImpl with this activity as its
 * WithdrawView. The presenter then calls back into onCashDataLoaded, the bind-success methods and
 * navigateToMsg. selectedType (2 or 1) drives validation, binding and the redraw done by
 * switchPayType. The bound flags, nicknames and prompt lists are cached in fields and rendered
 * whenever the type is redrawn.
 */
package com.ixlavex.moudles.cash;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.CashBindAliResult;
import com.ixlavex.bean.CashBindWxResult;
import com.ixlavex.bean.CashData;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.moudles.cash.b.WithdrawPresenter;
import com.ixlavex.moudles.cash.b.WithdrawView;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.customviews.RatioFrameLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;

import java.util.ArrayList;
import java.util.List;

public class EncashmentActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, WithdrawView {
    private TextViewTypeFace limitText;
    private TextViewTypeFace countText;
    private RatioFrameLayout wechatLayout;
    private ImageView wechatSelectedImg;
    private RatioFrameLayout alipayLayout;
    private ImageView alipaySelectedImg;

    private RecyclerView hintList;
    private TextViewTypeFace bindingHintText;
    private TextViewTypeFace bindingBtn;

    private CheckBox agreementCheck;
    private TextViewTypeFace agreementText;
    private TextViewTypeFace submitBtn;
    private FrameLayout loadingView;

    /**
     * Bound flags and nicknames start false and null. They are set by onCashDataLoaded and flipped
     * to true by the matching bind-success callback.
     */
    private boolean wechatBound;
    private boolean alipayBound;
    private String wechatNickName;
    private String alipayNickName;
    //wx定义为2，ali定义为1
    private int selectedType = 2;

    private WithdrawPresenter presenter;
    /**
     * Both prompt lists start empty and are replaced wholesale by the lists in the loaded
     * CashData.
     */
    private List<String> wechatPrompts = new ArrayList<>();
    private List<String> alipayPrompts = new ArrayList<>();
    /**
     * Backs the hint RecyclerView. switchPayType refills this same list in place rather than
     * reassigning it, then notifies the adapter that was built on it.
     */
    private List<String> displayedList;
    private CashHintAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_enchashment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);

        TextViewTypeFace title = (TextViewTypeFace) findViewById(R.id.title);
        title.setText("提现");


        limitText = (TextViewTypeFace) findViewById(R.id.cash_limit);
        countText = (TextViewTypeFace) findViewById(R.id.cash_count);
        wechatLayout = (RatioFrameLayout) findViewById(R.id.cash_wx);
        wechatSelectedImg = (ImageView) findViewById(R.id.cash_wx_selected_img);
        alipayLayout = (RatioFrameLayout) findViewById(R.id.cash_ali);
        alipaySelectedImg = (ImageView) findViewById(R.id.cash_ali_selected_img);

        hintList = (RecyclerView) findViewById(R.id.cash_hint);
        bindingHintText = (TextViewTypeFace) findViewById(R.id.cash_binding_hint);
        bindingBtn = (TextViewTypeFace) findViewById(R.id.cash_binding_btn);

        agreementCheck = (CheckBox) findViewById(R.id.cash_check_box);
        agreementText = (TextViewTypeFace) findViewById(R.id.cash_agreement);
        submitBtn = (TextViewTypeFace) findViewById(R.id.enchash_btn);
        loadingView = (FrameLayout) findViewById(R.id.loading);


        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        bindingBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        agreementCheck.setOnCheckedChangeListener(this);
        setupAgreement();
    }

    /**
     * Turns the last six characters of the agreement string into a red, underlined link that opens
     * the agreement URL in WebActivity. The string must be at least six characters long, or
     * setSpan gets a negative start and throws.
     */
    private void setupAgreement() {

        String agreement = getString(R.string.cash_agreement);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(agreement);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(MPApplication.getContext(), WebActivity.class);
                intent.putExtra("web_url", ApiUrls.CASH_AGREEMENT_URL);
                openActivity(intent);
            }
        };
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF7D7D"));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // SPAN_EXCLUSIVE_INCLUSIVE makes the spans grow to cover any text later appended at the
        // end, but not text inserted before them.
        spannableStringBuilder.setSpan(underlineSpan, spannableStringBuilder.length() - 6, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan, spannableStringBuilder.length() - 6, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(colorSpan, spannableStringBuilder.length() - 6, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The transparent highlight removes the colored flash on tap, and LinkMovementMethod is
        // what lets the ClickableSpan receive touches at all.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        agreementText.setText(spannableStringBuilder);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        // The list and adapter must exist before the presenter is created, because
        // onCashDataLoaded calls switchPayType, which writes to displayedList and the adapter.
        setupHintList();
        presenter = new WithdrawPresenterImpl(this);
        presenter.loadCashData();
    }

    private void setupHintList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(MPApplication.getContext());
        hintList.setLayoutManager(layoutManager);
        hintList.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dp2px(23),0,0));
        displayedList = new ArrayList<>();
        adapter = new CashHintAdapter(displayedList);
        hintList.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending request and then detaches the view, so later callbacks are not
        // delivered to this destroyed activity.
        presenter.cancelRequest();
        presenter.detachView();
    }

    @Override
    public void cancelRequest() {
        presenter.cancelRequest();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cash_wx:
                //微信提现
                selectedType = 2;
                switchPayType(2);
                break;

            case R.id.cash_ali:
                //支付宝提现
                selectedType = 1;
                switchPayType(1);
                break;

            case R.id.cash_binding_btn:
                //绑定
                submitBinding();
                break;

            case R.id.enchash_btn:
                // Taps during a request are ignored, which stops a second withdrawal from starting
                // while one is loading.
                if (isLoading){
                    return;
                }
                //提现
                if (validateInput()){
                    presenter.withdraw();
                }
                break;

            // Reached by the toolbar navigation, the only other view using this listener, and it
            // closes the screen.
            default:
                finish();

        }
    }

    /**
     * 验证选择的支付方式以及是否勾选了协议
     */
    private boolean validateInput() {
        // The agreement is checked first, so an unchecked box is reported even when the chosen
        // type is not bound. A selectedType other than 2 or 1 fails without any message.
        if (!agreementCheck.isChecked()) {
            ToastUtils.show("请阅读并勾选《提现协议》");
            return false;
        }
        if (selectedType == 2){
            if (wechatBound){
                return true;
            }else {
                showHint("请先绑定微信再提现");
                return false;
            }
        }else if (selectedType == 1){
            if (alipayBound){
                return true;
            }else {
                showHint("请先绑定支付宝再提现");
                return false;
            }
        }else return false;
    }

    private void submitBinding() {
        //微信绑定
        if (selectedType == 2){
            presenter.bindWechat();
        }else if (selectedType == 1){
            //支付宝绑定
            presenter.bindAlipay();
        }
    }

    /**
     * Redraws both options, the binding text and the prompt list for the given type, but does not
     * set selectedType. Until onCashDataLoaded sets wechatPrompts and alipayPrompts, they are empty.
     */
    private void switchPayType(int type) {

        // Each background and check mark is set from its own comparison, so exactly one option is
        // highlighted when type is 2 or 1, and neither is for any other value.
        wechatLayout.setBackgroundResource(type == 2 ? R.drawable.shape_cash_selected_bg : R.drawable.shape_cash_bg);
        alipayLayout.setBackgroundResource(type == 1 ? R.drawable.shape_cash_selected_bg : R.drawable.shape_cash_bg);
        wechatSelectedImg.setVisibility(type == 2 ? View.VISIBLE : View.INVISIBLE);
        alipaySelectedImg.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);

        if (type == 2){
            // When bound, the nickname is filled into the account format and the button offers to
            // switch accounts. When not bound, a fixed label is filled into the binding prompt
            // instead.
            bindingHintText.setText(String.format(wechatBound ? "提现至微信账号： %s" : "绑定%s后可直接提现", wechatBound ? wechatNickName : "微信"));
            bindingBtn.setText(wechatBound ? "切换账号>" : "立即绑定>");
            //刷新adapter
            displayedList.clear();
            displayedList.addAll(wechatPrompts);
            adapter.notifyDataSetChanged();
        }

        if (type == 1){
            bindingHintText.setText(String.format(alipayBound ? "提现至支付宝账号： %s" : "绑定%s后可直接提现", alipayBound ? alipayNickName : "支付宝"));
            bindingBtn.setText(alipayBound ? "切换账号>" : "立即绑定>");
            displayedList.clear();
            displayedList.addAll(alipayPrompts);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCashDataLoaded(CashData cashData) {
        // Copies the server's limit text, bound flags, nicknames and prompt lists into fields,
        // then always redraws for type 2 without changing selectedType.
        CashData.DataBean data = cashData.data;
        limitText.setText(data.drawMoneyAmount);
        countText.setText(data.titlePrompt);
        alipayBound = data.bindAlipay;
        wechatBound = data.bindWechat;
        alipayNickName = data.alipayNickName;
        wechatNickName = data.wechatNickName;
        alipayPrompts = data.alipayPrompt;
        wechatPrompts = data.wechatPrompt;

        switchPayType(2);
    }

    @Override
    public void onWechatBindSuccess(CashBindWxResult cashBindWxResult) {
        // After a successful bind, the flag and nickname are updated locally and type 2 is
        // redrawn. The data is not reloaded.
        wechatBound = true;
        wechatNickName = cashBindWxResult.data.nickName;
        switchPayType(2);
    }

    @Override
    public void onAlipayBindSuccess(CashBindAliResult cashBindAliResult) {
        alipayBound = true;
        alipayNickName = cashBindAliResult.data.nickName;
        switchPayType(1);
    }

    @Override
    public void navigateToMsg() {
        Intent intent = new Intent(MPApplication.getContext(), EncashmentMsgActivity.class);
        // Passes selectedType on to the code screen, which reads it with a default of -1.
        // Finishing here keeps this screen out of the back stack.
        intent.putExtra("cash_selected_type", selectedType);
        openActivity(intent);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This only changes the button's look. Submitting is still blocked by validateInput when
        // the box is unchecked.
        submitBtn.setBackgroundResource(isChecked ? R.drawable.shape_cash_btn_bg : R.drawable.shape_radius_f4_8);
    }

    @Override
    public BaseActivity getActivity() {
        // Gives the presenter this activity as the BaseActivity it works with.
        return this;
    }
}
