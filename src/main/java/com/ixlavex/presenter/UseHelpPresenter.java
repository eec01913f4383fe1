/*
 * Fetches the help pages and passes them to the view. A missing or empty list, like a failed
 * request, ends with onRequestDone instead. release drops the view.
 */
package com.ixlavex.presenter;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.bean.UseHelp;
import com.ixlavex.contract.UseHelpContract;
import com.ixlavex.network.ApiClient;

/**
 * Loads the help pages. Without pages the screen has nothing to show and closes.
 */
public class UseHelpPresenter extends BasePresenter<UseHelpContract.UseHelpView> {

    public UseHelpPresenter(UseHelpContract.UseHelpView view) {
        super(view);
    }

    public void loadHelps() {
        ApiClient.getInstance().getUseHelp(reply((UseHelp response) -> {
            // Null and empty data both count as no help; the hint is shown before the view is told
            // the request is done.
            if (response.data == null || response.data.isEmpty()) {
                view.showHint("暂无使用帮助");
                view.onRequestDone();
            } else {
                view.onHelpLoaded(response.data);
            }
        }, (String message) -> {
            view.onRequestDone();
        }));
    }

    public void cancelRequest() {
        cancel("getUseHelp");
    }

    public void release() {
        view = null;
    }
}
