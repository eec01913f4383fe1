/*
 * Shows the newest notification for the current user's phone number and a list of banners for site
 * 3. initView builds the views and the banner list. initData registers on EventBus and then asks
 * PayManager for banners, which arrive later through showBanners on the main thread. onResume
 * re-reads the notification row every time the screen returns. Tapping that row opens
 * NotifyListActivity with request code 11, and a true "message_finish_flag" in its result closes
 * this screen as well.
 */
package com.ixlavex.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixlavex.R;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.BannerData;
import com.ixlavex.bean.Banners;
import com.ixlavex.bean.Notify;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.db.NotifyRepository;
import com.ixlavex.network.ApiClient;
import com.ixlavex.manager.PayManager;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.utils.DateUtils;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.views.a.BannerAdapter;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.UiStateView;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private View hintImage;
    private TextViewTypeFace timeView;
    private TextViewTypeFace contentView;
    private RecyclerView bannerList;
    /**
     * Only showBanners fills this list, and banner clicks read their position back from it. It is
     * cleared and set to null in onDestroy.
     */
    private List<BannerData> bannerDataList;
    private BannerAdapter adapter;
    private UiStateView uiStateView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        RelativeLayout msgItem = (RelativeLayout) findViewById(R.id.msg_item);
        hintImage = findViewById(R.id.msg_hint_img);
        timeView = (TextViewTypeFace) findViewById(R.id.msg_time);
        contentView = (TextViewTypeFace) findViewById(R.id.msg_content);
        uiStateView = (UiStateView) findViewById(R.id.message_ui_state_view);

        bannerList = (RecyclerView) findViewById(R.id.banner_list);

        toolbar.setNavigationOnClickListener(this);
        msgItem.setOnClickListener(this);

        setupBannerList();
    }

    private void setupBannerList() {
        bannerDataList = new ArrayList<>();
        adapter = new BannerAdapter(bannerDataList);
        LinearLayoutManager manager = new LinearLayoutManager(MPApplication.getContext());

        bannerList.setLayoutManager(manager);
        bannerList.setAdapter(adapter);
        // Banner item clicks go to onClick, which handles the card_view id by reading the position
        // stored in the view's tag.
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // Registering before the request puts the subscriber in place before any Banners event
        // from loadBanners can be posted.
        EventBus.getDefault().register(this);
        // showBanners drops any response whose site is not 3, so this argument and that check must
        // stay in step.
        PayManager.getInstance().loadBanners(3);
    }

    @Override
    public void onNoData() {

    }

    @Override
    protected void onDestroy() {
        bannerDataList.clear();
        bannerDataList = null;
        // The pending request is cancelled and the subscriber removed before super.onDestroy, so
        // no later banner callback reaches this instance.
        ApiClient.getInstance().cancelRequest("getAdvertisingList");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Running on every resume lets the unread marker and text pick up changes made while
        // NotifyListActivity was open.
        refreshNotify();
        super.onResume();
    }

    private void refreshNotify() {
        try {
            // A failure here, for example missing user info or a missing createTime, is caught and
            // printed, and the row keeps what it showed before.
            Notify notify = NotifyRepository.getInstance().getLatestNotify(
                    UserInfo.getInstance().getUserInfoData().realmGet$phonenum());

            if (null != notify) {
                // The hint marker is visible only while the notification is unchecked.
                hintImage.setVisibility(notify.realmGet$isChecked() ? View.INVISIBLE : View.VISIBLE);
                timeView.setText(DateUtils.format(notify.realmGet$createTime().longValue()));
                contentView.setText(notify.realmGet$description());
            }

            // With no notification only the time is hidden, and the content text and hint keep
            // their earlier state.
            timeView.setVisibility(null == notify ? View.INVISIBLE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBanners(Banners banners) {
        // A null event returns before updateEmptyState, so the empty view stays unchanged.
        if (null == banners) {
            return;
        }
        // banners.data must not be null, because its site field is read without a check.
        Banners.DataBean dataBean = banners.data;
        if (3 == dataBean.site) {
            ArrayList<BannerData> temp = dataBean.list;
            if (null != temp && temp.size() > 0) {
                // Each matching event appends to the list instead of replacing it, so repeated
                // site-3 events add up entries.
                bannerDataList.addAll(temp);
                adapter.notifyDataSetChanged();
            }
        }

        // This runs even for events from other sites, so the state view always reflects the
        // current list size.
        updateEmptyState();
    }

    public void updateEmptyState() {
        // The view state is 2 when the list has at least one banner, otherwise 3 with the
        // empty-activity message.
        uiStateView.setViewState(bannerDataList.size() > 0 ? 2 : 3, getString(R.string.empty_activity));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_item:
                EventTracker.track(R.string.click_news_mipaotongzhi);
                openNotifyList();
                break;
            case R.id.card_view:
                handleBannerClick(v.getTag());
                break;
            // The toolbar navigation click has neither id above, so it lands here and closes the
            // screen.
            default:
                finish();
                break;
        }
    }

    private void handleBannerClick(Object tagObj) {
        // Only an Integer tag is treated as a list position. Any other tag is ignored.
        if (tagObj instanceof Integer) {
            int position = (int) tagObj;
            BannerData data = bannerDataList.get(position);
            // Banners whose skip is false do nothing when tapped.
            if (!data.skip) {
                return;
            }
            Intent intent = new Intent(MPApplication.getContext(), WebActivity.class);
            intent.putExtra("web_url", DensityUtils.formatUrl(data.advertisingUrl, "2"));
            openActivity(intent);

            Properties properties = new Properties();
            // Properties is a Hashtable and rejects null values, so String.valueOf turns a null
            // name into the text "null" first.
            properties.put("content", String.valueOf(data.name));
            EventTracker.track(R.string.click_news_guanggao, properties);
        }
    }

    private void openNotifyList() {
        // Request code 11 is the value onActivityResult checks.
        openActivityForResult(NotifyListActivity.class, 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If NotifyListActivity finishes without a result intent, for example on back, data is
        // null and this screen stays open.
        if (null == data) {
            return;
        }

        if (11 == requestCode) {
            // NotifyListActivity sets this flag for action "2", so that action closes both
            // screens. The result code is not checked.
            boolean finishFlag = data.getBooleanExtra("message_finish_flag", false);
            if (finishFlag) {
                finish();
            }
        }
    }
}
