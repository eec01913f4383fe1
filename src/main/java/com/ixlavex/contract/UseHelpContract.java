package com.ixlavex.contract;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.UseHelp;

import java.util.List;

public interface UseHelpContract {

    interface UseHelpView extends LoadingView {
        void onHelpLoaded(List<UseHelp.DataBean> list);

        /** There is nothing to show: the screen closes. */
        void onRequestDone();
    }
}
