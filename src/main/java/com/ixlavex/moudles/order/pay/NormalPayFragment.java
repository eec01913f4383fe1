package com.ixlavex.moudles.order.pay;

import com.ixlavex.base.BasePayFragment;

/**
 * Pays an exercise order from the balance alone, while WeChat and Alipay are switched off.
 */
public class NormalPayFragment extends BasePayFragment {

    @Override
    protected void pay() {
        payByBalance();
    }
}
