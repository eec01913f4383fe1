/*
 * Pairs the screen that shows a page of repair reports with a presenter that loads pages, cancels
 * the request and drops the view.
 */
package com.ixlavex.moudles.repair.myfeedback;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.MyFeedBackListBean;

import java.util.List;

public interface MyFeedbackContract {

    interface FeedbackView extends LoadingView {
        void showFeedbackList(List<MyFeedBackListBean.DataBean> data);
    }

    interface FeedbackPresenter {
        void loadFeedbackList(int page);

        void cancelRequest();

        void detachView();
    }
}
