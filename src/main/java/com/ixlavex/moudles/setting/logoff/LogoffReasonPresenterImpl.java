/*
 * start only calls loadReasons, which fetches the list and hands the reply's data to the view;
 * cancel drops that request by its name.
 */
package com.ixlavex.moudles.setting.logoff;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.bean.LogoffReason;
import com.ixlavex.network.ApiClient;

/**
 * Loads the reasons a user can give for closing the account.
 */
public class LogoffReasonPresenterImpl extends BasePresenter<LogoffReasonContract.LogoffReasonView>
        implements LogoffReasonContract.LogoffReasonPresenter {

    public LogoffReasonPresenterImpl(LogoffReasonContract.LogoffReasonView view) {
        super(view);
    }

    @Override
    public void start() {
        loadReasons();
    }

    @Override
    public void loadReasons() {
        ApiClient.getInstance().getLogoffReasons(reply((LogoffReason response) -> {
            view.onReasonsLoaded(response.data);
        }));
    }

    @Override
    public void cancel() {
        // Given a name, this call resolves to the base class's cancel, not to this no-argument
        // method.
        cancel("getLogoffReasons");
    }
}
