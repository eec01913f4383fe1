/*
 * Shows devices on a MapView together with a vertical list of the same devices, and keeps the list
 * selection in step with the map through a presenter. initView inflates the layout and hands the
 * saved state to the MapView. The first onResume creates the presenter, builds the list around one
 * shared devices list, and only then starts the presenter. The presenter calls back through the
 * view methods such as showDevices, selectAndScroll, setCenterLoading and notifyDeviceChanged,
 * while list, marker and button events are passed on to it. Pause, resume and destroy are
 * forwarded to both the adapter and the MapView.
 */
package com.ixlavex.moudles.main.mapmode;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.ixlavex.R;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.DeviceInfo2;
import com.ixlavex.moudles.main.MainBaseActivity;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.views.customviews.TimeText;
import com.ixlavex.views.customviews.UiStateView;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class MapModeActivity extends MainBaseActivity
    implements View.OnClickListener, MapModeContract.MapModeView, TimeText.OnFinishListener,
    ConfirmDialog.ConfirmDialogListener {
  private MapView mapView;
  private ImageView centerImage;
  private UiStateView uiStateView;

  private List<DeviceInfo2> devices;
  private DeviceMapAdapter adapter;
  private MapModeSmoothScroller smoothScroller;
  private FrameLayout loadingView;
  private LinearLayoutManager layoutManager;
  private RecyclerView deviceListView;

  private Animation loadingAnimation;

  private boolean needInit = true; // 初次onResume还没有Presenter
  private MapModeContract.Presenter presenter;

  @Override protected void initView(Bundle savedInstanceState) {
    setContentView(R.layout.activity_map_mode);
    initToolbar();
    initViews();
    // The MapView has to receive the activity lifecycle itself, starting here with the saved
    // state. This needs mapView to be found first, so it runs after initViews.
    mapView.onCreate(savedInstanceState);
  }

  private void initViews() {
    mapView = findViewById(R.id.map);
    centerImage = findViewById(R.id.map_center_img);
    ImageView backImg = findViewById(R.id.back_list_img);
    ImageView locImg = findViewById(R.id.map_loc_img);
    uiStateView = findViewById(R.id.map_mode_ui_state_view);

    deviceListView = findViewById(R.id.device_list);
    loadingView = findViewById(R.id.loading);
    backImg.setOnClickListener(this);
    locImg.setOnClickListener(this);
  }

  private void initToolbar() {
    Toolbar appBar = findViewById(R.id.toolbar);
    final TextView titleView = findViewById(R.id.title);
    titleView.setText("地图");
    appBar.setNavigationOnClickListener(this);
  }

  @Override protected void initData() {

  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The presenter is detached and its loading cancelled before the adapter and map are torn
    // down, so no late callback reaches released views.
    presenter.detach();
    presenter.cancelLoading();
    adapter.release();
    mapView.onDestroy();
  }

  @Override protected void onPause() {
    super.onPause();
    adapter.pause();
    mapView.onPause();
  }

  @Override protected void onResume() {
    super.onResume();
    if (needInit) {
      presenter = new MapModePresenter(this);
      // The adapter and list are built before presenter.start(), because the presenter's results
      // arrive in showDevices, which writes into devices and adapter.
      initDeviceList();
      presenter.start();
      needInit = false;
    }
    // This runs on every resume, including the first, after initDeviceList has created the
    // adapter.
    adapter.resume();
    mapView.onResume();
  }

  private void initDeviceList() {
    // The same list object is given to the adapter. showDevices refills it in place, so it must
    // never be replaced by a new list.
    devices = new ArrayList<>();
    adapter = new DeviceMapAdapter(devices);
    layoutManager = new LinearLayoutManager(MPApplication.getContext());
    deviceListView.setLayoutManager(layoutManager);
    deviceListView.setAdapter(adapter);
    deviceListView.getItemAnimator().setChangeDuration(300L);
    deviceListView.getItemAnimator().setMoveDuration(300L);
    smoothScroller = new MapModeSmoothScroller();
    // The activity listens for item clicks, tag clicks and countdown ends. Row clicks come back
    // into onClick with the ids item or item_btn, and countdown ends arrive in onFinish2.
    adapter.setOnItemClickListener(this);
    adapter.setOnTagClickListener(this);
    adapter.setOnFinishListener(this);
  }

  @Override public void refreshMap() {
    presenter.cancelLoading();
  }

  @Override public void showLoading() {
    super.showLoading();
    loadingView.setVisibility(View.VISIBLE);
  }

  @Override public void hideLoading() {
    super.hideLoading();
    loadingView.setVisibility(View.GONE);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mapView.onSaveInstanceState(outState);
  }

  @Override public void onClick(View view) {
    // Any id not listed falls to default and closes the screen. The toolbar navigation listener
    // set in initToolbar also lands here.
    switch (view.getId()) {
      case R.id.back_list_img:
        finish();
        EventTracker.track(R.string.click_ditu__fanhuishouye);
        break;
      case R.id.map_loc_img:
        presenter.locate();
        // After asking the presenter to locate, the first row is selected and scrolled into view.
        selectAndScroll(0);
        EventTracker.track(R.string.click_ditu__refresh);
        break;
      case R.id.item:
        onDeviceTagClick(view.getTag());
        break;
      case R.id.item_btn:
        if (canOperateDevice()) {
          onDeviceButtonClick(view.getTag());
        }
        break;
      default:
        finish();
        EventTracker.track(R.string.click_ditu__zuoshangjiaofanhuianniu);
    }
  }

  private void onDeviceTagClick(Object tag) {
    // Row views carry their adapter position as an Integer tag. Any other tag is ignored.
    if (tag instanceof Integer) {
      int position = (int) tag;
      selectDevice(position);
      presenter.loadDeviceDetail(position);
    }
  }

  private void selectDevice(int position) {
    // Both the old and the new row are rebound, so the highlight moves. For example, going from 2
    // to 5 redraws rows 2 and 5.
    int oldPosition = adapter.getSelectedPosition();
    adapter.setSelectedPosition(position);
    adapter.notifyItemChanged(oldPosition);
    adapter.notifyItemChanged(position);
  }

  @Override public void showDevices(List<DeviceInfo2> data) {
    // The shared list is refilled in place. The first device is selected, the list scrolls to the
    // top, and the empty state follows the new size.
    devices.clear();
    devices.addAll(data);
    adapter.setSelectedPosition(0);
    smoothScrollTo(0);
    adapter.notifyDataSetChanged();
    updateEmptyState();
  }

  private void updateEmptyState() {
    // 有设备时为 2，没有设备时为 3（空状态）
    final int state = devices.size() > 0 ? 2 : 3;
    uiStateView.setViewState(state, getString(R.string.empty_device));
  }

  @Override public MapView getMapView() {
    return mapView;
  }

  @Override public void selectAndScroll(int position) {
    selectDevice(position);
    smoothScrollTo(position);
  }

  @Override public void setCenterLoading(boolean loading) {
    toggleCenterAnimation(loading);
  }

  @Override public void notifyDeviceChanged(int pos) {
    adapter.notifyItemChanged(pos);
  }

  private void toggleCenterAnimation(boolean loading) {
    // The animation is loaded once and reused. clearAnimation before startAnimation restarts it
    // from the beginning if it is already running.
    if (loadingAnimation == null) {
      loadingAnimation = AnimationUtils.loadAnimation(MPApplication.getContext(), R.anim.jump_center_loading);
      loadingAnimation.setInterpolator(new LinearInterpolator());
    }
    if (loading) {
      centerImage.clearAnimation();
      centerImage.startAnimation(loadingAnimation);
    } else {
      centerImage.clearAnimation();
    }
  }

  public void smoothScrollTo(int pos) {
    // One scroller instance is reused, with its target reset before each scroll.
    smoothScroller.setTargetPosition(pos);
    layoutManager.startSmoothScroll(smoothScroller);
  }

  @Override public void onFinish2() {
    presenter.onCountdownFinished();
  }

  /**
   * Returns the live list that the adapter also reads, not a copy.
   */
  @Override protected List<DeviceInfo2> getDevices() {
    return devices;
  }

  @Override public void onMarkerTapped(int pos) {
    presenter.onMarkerTapped(pos);
  }

  @Override public void onMarkerSelected(int pos) {
    presenter.onMarkerSelected(pos);
  }

  /**
   * Uses SNAP_TO_START, so the target row ends aligned with the top of the list instead of
   * scrolling the least distance.
   */
  class MapModeSmoothScroller extends LinearSmoothScroller {

    MapModeSmoothScroller() {
      super(MPApplication.getContext());
    }

    @Override protected int getVerticalSnapPreference() {
      return SNAP_TO_START;
    }
  }
}
