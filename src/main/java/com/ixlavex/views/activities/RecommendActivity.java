/*
 * Shows the activity_recommend layout. It loads no data and holds no requests, so both hooks stay
 * empty.
 */
package com.ixlavex.views.activities;

import android.os.Bundle;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;

public class RecommendActivity extends BaseActivity {


    @Override
    protected void initView(Bundle bundle) {
        setContentView(R.layout.activity_recommend);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void cancelRequest() {

    }
}
