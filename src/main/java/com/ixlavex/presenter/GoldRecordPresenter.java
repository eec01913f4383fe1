/*
 * Loads the user's gold records page by page into the view and shows the gold balance from each
 * reply. refresh shows the loading state and asks for page 1. loadMore asks for the page after the
 * last one loaded while the server reported more pages, and otherwise answers the view at once
 * with nothing more. Both go through load, and only its success callback moves pageIndex and
 * hasNext, so a failed page leaves them as they were.
 */
package com.ixlavex.presenter;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.bean.GoldRecord;
import com.ixlavex.contract.GoldContract;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;

import java.util.Collections;

/**
 * Gold records, page by page, with the user's gold.
 */
public class GoldRecordPresenter extends BasePresenter<GoldContract.GoldView> implements GoldContract.GoldPresenter {

    private int pageIndex;
    private boolean hasNext;

    public GoldRecordPresenter(GoldContract.GoldView view) {
        super(view);
    }

    @Override
    public void refresh() {
        view.showLoading();
        load(1);
    }

    @Override
    public void loadMore() {
        if (hasNext) {
            load(pageIndex + 1);
        } else {
            view.appendRecords(Collections.<GoldRecord.DataBean.ListBean>emptyList(), false);
        }
    }

    private void load(final int page) {
        ApiClient.getInstance().requestGoldRecords(page, new ApiCallback<GoldRecord>() {
            @Override
            public void onSuccess(GoldRecord response) {
                if (view == null) return;
                view.hideLoading();
                // Page 1 replaces the list, so a refresh clears the rows shown before appending
                // the new ones.
                if (page == 1) view.clearRecords();
                pageIndex = page;
                hasNext = response.data.hasNext;
                view.appendRecords(response.data.list, hasNext);
                view.showGoldCount(response.data.userCredits);
                view.showEmptyState();
            }

            @Override
            public void onFailure(String message) {
                if (view == null) return;
                view.hideLoading();
                view.showHint(message);
                // The view gets no rows and the unchanged hasNext, and pageIndex stays put, so the
                // next loadMore asks for the same page again.
                view.appendRecords(Collections.<GoldRecord.DataBean.ListBean>emptyList(), hasNext);
            }
        });
    }

    @Override
    public void cancelRequest() {
        cancel("getGoldRecord");
    }
}
