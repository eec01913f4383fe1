/*
 * Lists one device type's exercise records through RecordListFragment. onCreateView reads the type
 * from the arguments set by newInstance and fetches the totals for the header; load fetches one
 * page and passes it to onLoaded with whether a next page exists; bind fills each row and open
 * starts the detail screen. Big cabin records open their own detail activity and all others open
 * ExerciseDetailActivity. Failures of both fetches go to onFailed.
 */
package com.ixlavex.moudles.sport.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.bean.SportRecordBean;
import com.ixlavex.bean.SportRecordTotal;
import com.ixlavex.moudles.sport.detail.BigCabinSportDetailActivity;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.views.activities.ExerciseDetailActivity;
import com.ixlavex.views.fragments.RecordListFragment;

/**
 * The user's exercises on one type of device, grouped by month, with their totals; a record opens
 * its detail.
 */
public class SportRecordFragment extends RecordListFragment<SportRecordBean.Record> {

    /**
     * The device type of big cabins, whose records open their own detail screen.
     */
    private static final String BIG_CABIN = "2";

    private int deviceType;

    public static SportRecordFragment newInstance(int deviceType) {
        SportRecordFragment fragment = new SportRecordFragment();
        Bundle args = new Bundle();
        args.putInt("device_type", deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments exist only when the fragment was made through newInstance.
        deviceType = getArguments().getInt("device_type");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ApiClient.getInstance().fetchSportRecordTotal(deviceType, new ApiCallback<SportRecordTotal>() {
            @Override
            public void onSuccess(SportRecordTotal response) {
                // The reply can arrive after the view is gone, and the header is then left alone.
                if (getView() == null) return;
                headerText.setVisibility(View.VISIBLE);
                // The header shows the total count and total time in one formatted string.
                headerText.setText(getString(R.string.sport_record_total, response.data.sportTotal,
                        response.data.sporTotalTime));
            }

            @Override
            public void onFailure(String message) {
                onFailed(message);
            }
        });
        return view;
    }

    @Override
    protected void load(final int page) {
        ApiClient.getInstance().fetchSportRecords(deviceType, page, new ApiCallback<SportRecordBean>() {
            @Override
            public void onSuccess(SportRecordBean response) {
                onLoaded(page, response.data.list, response.data.isNext);
                // The host is told to refresh after every page that loads, the first and later
                // ones alike.
                if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).onRefresh();
            }

            @Override
            public void onFailure(String message) {
                onFailed(message);
            }
        });
    }

    @Override
    protected void bind(SportRecordBean.Record record, RowHolder row) {
        // Only rows flagged isShowM make the group header visible and give it groupCode.
        if (record.isShowM) {
            row.group.setVisibility(View.VISIBLE);
            row.group.setText(record.groupCode);
        }
        row.title.setText(getString(R.string.sport_record_duration, record.sportTotalTime));
        row.time.setText(record.sportStartTime);
        row.amount.setText(getString(R.string.sport_record_amount, MoneyFormatter.format(record.needPayAmountPoint)));
    }

    @Override
    protected void open(SportRecordBean.Record record) {
        // orderType is a string compared with "2" by equals, so a null orderType opens
        // ExerciseDetailActivity.
        Intent intent = new Intent(getContext(), BIG_CABIN.equals(record.orderType)
                ? BigCabinSportDetailActivity.class : ExerciseDetailActivity.class);
        // Both screens get the order id and group code under the same keys.
        intent.putExtra("exercise_detail_order_id", record.sportOrderId);
        intent.putExtra("group_code", record.groupCode);
        startActivity(intent);
    }
}
