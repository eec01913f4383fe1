/*
 * Requests one page of reports and hands the reply's list to the view. The contract's detachView
 * is met by the base class, since this class does not declare it.
 */
package com.ixlavex.moudles.repair.myfeedback;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.bean.MyFeedBackListBean;
import com.ixlavex.network.ApiClient;

/**
 * Loads the user's repair reports, newest first, ten a page.
 */
public class MyFeedbackPresenter extends BasePresenter<MyFeedbackContract.FeedbackView>
        implements MyFeedbackContract.FeedbackPresenter {

    public MyFeedbackPresenter(MyFeedbackContract.FeedbackView view) {
        super(view);
    }

    @Override
    public void loadFeedbackList(int page) {
        ApiClient.getInstance().getMyFeedbackList(page, reply((MyFeedBackListBean response) -> {
            view.showFeedbackList(response.data);
        }));
    }

    @Override
    public void cancelRequest() {
        // Drops the pending list request by its name.
        cancel("getMyFeedbackList");
    }
}
