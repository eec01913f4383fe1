/*
 * Ties the logoff reason screen, which receives the loaded list, to a presenter that starts, loads
 * the reasons and cancels.
 */
package com.ixlavex.moudles.setting.logoff;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.LogoffReason;

import java.util.List;

public interface LogoffReasonContract {

    interface LogoffReasonView extends LoadingView {
        void onReasonsLoaded(List<LogoffReason.Data> reasons);
    }

    interface LogoffReasonPresenter {
        void start();

        void loadReasons();

        void cancel();
    }
}
