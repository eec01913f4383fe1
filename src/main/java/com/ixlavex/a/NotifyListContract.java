/*
 * Callbacks of a list screen: the Notify items to show, the refresh indicator and the empty state.
 */
package com.ixlavex.a;

import com.ixlavex.bean.Notify;

import java.util.List;

public interface NotifyListContract {

    interface NotifyListView {
        void showNotifies(List<Notify> notifies);

        void setRefreshing(boolean isRefreshing);

        void showEmptyState();
    }
}
