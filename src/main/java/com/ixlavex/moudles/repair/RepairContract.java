package com.ixlavex.moudles.repair;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.RepairAlert;
import com.ixlavex.bean.RepairTypeBean;

public interface RepairContract {

    interface RepairView extends LoadingView {
        /** One repair type with the tags the user can pick. */
        void addRepairType(RepairTypeBean.DataBean repairTypeBean);

        /** A photo was taken or picked: its path and its thumbnail's. */
        void addPhoto(String picPath, String smallPicPath);

        void onRepairAlert(RepairAlert.DataBean dataBean);

        /** The report was taken; isSuccess is true when it ended the user's exercise on the device. */
        void onFeedbackResult(String message, boolean isSuccess);
    }
}
