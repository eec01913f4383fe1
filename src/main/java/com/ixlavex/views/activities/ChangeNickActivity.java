/*
 * Edits the nickname. The activity serves as the InputFilter on the edit field, rejecting invalid
 * input and capping the text at 16 chars. The right toolbar text submits the trimmed nick to
 * ChangeNickPresenter, which calls onSuccess to close the screen. Loading sets isLoading and the
 * overlay directly.
 */
package com.ixlavex.views.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.contract.ChangeNickContract;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.presenter.ChangeNickPresenter;
import com.ixlavex.utils.NickValidator;

public class ChangeNickActivity extends BaseActivity implements InputFilter,View.OnClickListener,
        ChangeNickContract.ChangeNickView{

    private TextView titleText;

    private TextView rightTitleText;

    private EditText nickEdit;

    private FrameLayout loadingLayout;

    private ChangeNickPresenter presenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_nick);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.title);
        rightTitleText = (TextView) findViewById(R.id.title_right);
        nickEdit = (EditText) findViewById(R.id.nick_et);
        loadingLayout = (FrameLayout) findViewById(R.id.loading);

        toolbar.setNavigationOnClickListener(this);
        rightTitleText.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        titleText.setText(R.string.change_nick_title);
        rightTitleText.setText(R.string.change_nick_right_title);
        // Replaces any filters set in the layout, so only this filter applies.
        nickEdit.setFilters(new InputFilter[]{this});

        presenter = new ChangeNickPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right:
                if (!isLoading){
                    String nick = nickEdit.getText().toString().trim();
                    presenter.submit(nick);
                }
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess() {
        finish();
    }

    /**
     * 过滤不合法的输入，并将昵称限制在 16 个字符以内
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Validity is checked on the trimmed inserted text alone; an invalid insert is rejected as
        // a whole.
        if (NickValidator.isValidNick(source.toString().trim())){
            // Room left after the edit is 16 minus the chars that remain. Example: 14 chars with
            // nothing selected and abcd pasted gives keep 2, so only ab is inserted.
            int keep = 16 - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                return "";
            }else if (keep >= end - start){
                // Returning null tells the framework to accept the insert unchanged.
                return null; // keep original
            }else {
                keep += start;
                // Cutting between a high and a low surrogate would leave half a character. The cut
                // moves back one so the pair is dropped whole; if that leaves nothing, the insert
                // is rejected.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }else {
            return "";
        }
    }

    @Override
    public void cancelRequest() {
        presenter.cancelRequest();
    }

    @Override
    protected void onDestroy() {
        presenter.cancelRequest();
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        // super.showLoading is not called here; this method sets the flag and the overlay itself.
        isLoading = true;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        isLoading = false;
        loadingLayout.setVisibility(View.GONE);
    }
}
