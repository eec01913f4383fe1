package com.ixlavex.contract;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.GoldRecord;

import java.util.List;

public interface GoldContract {

    interface GoldView extends LoadingView {
        /** Drops the records shown, before the first page arrives again. */
        void clearRecords();

        /** Adds a page; hasMore tells whether another page can be loaded. */
        void appendRecords(List<GoldRecord.DataBean.ListBean> records, boolean hasMore);

        void showGoldCount(int userCredits);

        /** Shows the empty state if there are no records, else the list. */
        void showEmptyState();
    }

    interface GoldPresenter {
        /** Loads the first page. */
        void refresh();

        /** Loads the next page, if there is one. */
        void loadMore();

        void cancelRequest();

        void detachView();
    }
}
