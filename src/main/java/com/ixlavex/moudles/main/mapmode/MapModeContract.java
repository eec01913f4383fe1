package com.ixlavex.moudles.main.mapmode;

import com.amap.api.maps.MapView;
import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.DeviceInfo2;

import java.util.List;

/**
 * The map of the devices around the user, with their list.
 */
public interface MapModeContract {

    interface MapModeView extends LoadingView {
        void refreshMap();

        void showDevices(List<DeviceInfo2> devices);

        MapView getMapView();

        void selectAndScroll(int position);

        /**
         * The pin in the map's centre jumps while the devices around it load.
         */
        void setCenterLoading(boolean loading);

        void notifyDeviceChanged(int position);

        void onMarkerTapped(int position);

        void onMarkerSelected(int position);
    }

    interface Presenter {
        void start();

        void detach();

        void cancelLoading();

        /**
         * Finds the user and loads the devices around.
         */
        void locate();

        /**
         * The device's state and the walking route to it.
         */
        void loadDeviceDetail(int position);

        void onCountdownFinished();

        void onMarkerTapped(int position);

        void onMarkerSelected(int position);
    }
}
