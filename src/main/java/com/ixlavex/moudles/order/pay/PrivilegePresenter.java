package com.ixlavex.moudles.order.pay;

import android.widget.RadioGroup;

import com.ixlavex.R;
import com.ixlavex.base.BasePayFragment;
import com.ixlavex.manager.PayManager;

import java.util.Map;

/**
 * Pays an exercise order by the way picked: the balance, Alipay or WeChat (while they are switched
 * on). A third-party payment that does not finish stays an unpaid order on the server.
 */
public class PrivilegePresenter extends BasePayFragment implements PayManager.PayCallback {

    @Override
    protected void pay() {
        int way = ((RadioGroup) getView().findViewById(R.id.rg_pay_way)).getCheckedRadioButtonId();
        if (way != R.id.rb_alipay && way != R.id.rb_wechat) {
            payByBalance();
            return;
        }
        Map<String, Object> params = params();
        params.put("channel", way == R.id.rb_alipay ? 1 : 2);
        presenter.paySigned("payOrderByThird", params, way != R.id.rb_alipay, getActivity(), this);
    }

    @Override
    public void onPaySuccess() {
        if (isAdded()) onPaid();
    }

    @Override
    public void onPayFailed(String message) {
        if (isAdded()) showHint(message);
    }
}
