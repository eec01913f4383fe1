/*
 * Reads the user's stored notifications and hands them to the view, after first stopping its
 * refreshing indicator. A missing user or an empty list ends in the empty state instead.
 */
package com.ixlavex.f;

import com.ixlavex.a.NotifyListContract;
import com.ixlavex.bean.Notify;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.UserInfoData;
import com.ixlavex.db.NotifyRepository;

import java.util.Collections;
import java.util.List;

/**
 * Lists the notifications stored for the user's phone; listing them marks them read.
 */
public class NotifyListPresenter {
    private NotifyListContract.NotifyListView view;

    public NotifyListPresenter(NotifyListContract.NotifyListView view) {
        this.view = view;
    }

    public void loadData() {
        // Nothing happens once detachView or release has cleared the view.
        if (view == null) return;
        UserInfoData user = UserInfo.getInstance().getUserInfoData();
        List<Notify> notifies = user == null ? Collections.<Notify>emptyList()
                : NotifyRepository.getInstance().getNotifies(user.realmGet$phonenum());
        view.setRefreshing(false);
        if (notifies.isEmpty()) {
            view.showEmptyState();
            return;
        }
        view.showNotifies(notifies);
        // Marking comes after the list reaches the view and is skipped on the empty path.
        NotifyRepository.getInstance().checkAll(notifies);
    }

    public void detachView() {
        view = null;
    }

    public void release() {
        view = null;
    }
}
