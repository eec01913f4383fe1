/*
 * Refund-reason screen that lists reasons from the presenter and lets the user type extra text in
 * a footer box with a live length counter. Confirm checks the choice and text, stores them in
 * fields, and asks the presenter for a refund hint. showRefundHint turns a non-empty hint into a
 * confirm dialog, and onDialogResult sends the refund with the stored reason and text. Results
 * come back through the DepositRefundView callbacks, and success finishes the screen with result
 * code 1010.
 */
package com.ixlavex.moudles.deposit.refund;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.bean.DepositRefundReasonList;
import com.ixlavex.bean.StringOnlyBean;
import com.ixlavex.moudles.deposit.refund.contract.DepositRefundView;
import com.ixlavex.views.customviews.InterceptEventFrameLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;
import com.ixlavex.views.customviews.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Refund-reason screen: the user picks a reason from the list and may type extra text in the list
 * footer. Confirm first loads the refund hint to be confirmed, and the refund is sent only from
 * onDialogResult.
 */
public class DepositRefundActivity extends BaseActivity implements
        TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener,
        DepositRefundView, ConfirmDialog.ConfirmDialogListener {

    private TextViewTypeFace textLengthView;

    private int selectedPosition=-1;

    private DepositRefundPresenter presenter;
    /**
     * Backing list shared by reference with the adapter, so showReasons only has to append to it
     * and notify.
     */
    private List<DepositRefundReasonList.DataBean> reasons=new ArrayList<>();
    private ReasonAdapter adapter;
    private EditText reasonInput;
    private InterceptEventFrameLayout loadingLayout;
    /**
     * Snapshot of the footer text taken in submitRefund and sent later from onDialogResult, so
     * edits made while the dialog is open are not sent.
     */
    private String reasonText="";
    /**
     * Reason taken from the adapter at confirm time and reused by onDialogResult.
     */
    private String selectedReason;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_deposit_refund);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.title)).setText("请填写退押金的理由");
        ListView listView=(ListView)findViewById(R.id.list);
        // Inflated with no parent because the ListView takes ownership of the footer through
        // addFooterView.
        View footerView=LayoutInflater.from(this).inflate(R.layout.part_footer_deposit_refund,null);
        reasonInput = ((EditText) footerView.findViewById(R.id.et_deposit_refund));
        textLengthView = ((TextViewTypeFace) footerView.findViewById(R.id.tv_text_length));
        loadingLayout=(InterceptEventFrameLayout)findViewById(R.id.loading);
        listView.setDividerHeight(0);
        // The footer is added before setAdapter, which older ListView versions require before a
        // footer can be shown.
        listView.addFooterView(footerView);

        toolbar.setNavigationOnClickListener(this);

        findViewById(R.id.refund_confirm).setOnClickListener(this);
        findViewById(R.id.refund_cancel).setOnClickListener(this);

        reasonInput.addTextChangedListener(this);

        adapter = new ReasonAdapter(reasons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        presenter=new DepositRefundPresenter(this);
        presenter.loadReasons();
    }

    @Override
    public void showReasons(List<DepositRefundReasonList.DataBean> reasonList) {
        // Appends without clearing, so each call adds its items after any already shown.
        reasons.addAll(reasonList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showRefundHint(StringOnlyBean stringOnlyBean) {
        // An empty or null hint opens no dialog, so the refund is not sent and the flow stops
        // silently.
        if(!TextUtils.isEmpty(stringOnlyBean.data)){
            showAlertDialog(R.drawable.tankuang_icon_shibai_new, stringOnlyBean.data, "仍然退", "不退了", this);
        }
    }

    /**
     * Asks the user to confirm under an icon; the listener learns whether the right button was
     * pressed.
     */
    private void showAlertDialog(int iconRes, String message, String leftText, String rightText,
                                 ConfirmDialog.ConfirmDialogListener listener) {
        showConfirmDialog(message, leftText, rightText, listener).setIcon(iconRes);
    }

    @Override
    public void onRefundSuccess() {
        // The caller receives 1010 as the result code before the screen closes.
        setResult(1010);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.refund_cancel:
                finish();
                break;
            case R.id.refund_confirm:
                // Ignores confirm while the inherited loading flag is set, so a second tap cannot
                // start a second request.
                if (isLoading) {
                    return;
                }
                submitRefund();
                break;
            // Any other view, such as the toolbar navigation button, closes the screen.
            default:
                finish();
                break;
        }
    }

    /**
     * The checks run in order: no selected reason stops first, then an empty box stops only when
     * the adapter says the selected reason needs typed text. If both pass, the text is stored and
     * the hint request starts, and the refund itself waits for the dialog.
     */
    private void submitRefund() {
        selectedReason=adapter.getSelectedReason();
        if(TextUtils.isEmpty(selectedReason)){
            showHint("请选择退押金理由~~~");
            return;
        }
        if(adapter.isInputRequired()){
            if(TextUtils.isEmpty(reasonInput.getText().toString())){
                showHint("请输入退押金理由~~~");
                return;
            }
        }
        // reasonText is what the box holds now, empty when it was cleared.
        reasonText=reasonInput.getText().toString();
        presenter.loadRefundHint();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition=position;
        adapter.select(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String strContent = s.toString();
        // The counter shows the current length over 140; for example 12 typed characters give
        // "12/140".
        textLengthView.setText(String.format("%d/%d", strContent.length(), 140));
    }

    @Override
    public void showLoading() {
        super.showLoading();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void cancelRequest() {
        presenter.reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        // The presenter is released and then reset, which is the same reset that cancelRequest
        // uses.
        presenter.reset();
    }

    @Override
    public void onDialogResult(CustomDialog dialog, boolean isLeft) {
        // Only a non-left result sends the refund, using the values stored in submitRefund; the
        // other result leaves the screen open.
        if (!isLeft) {
            presenter.refund(selectedReason,reasonText);
        }
    }
}
