package com.ixlavex.moudles.wallet;

import com.ixlavex.bean.BannerData;
import com.ixlavex.bean.WalletInfo;
import com.ixlavex.base.LoadingView;

import java.util.List;

public interface WalletContract {

    interface WalletView extends LoadingView {
        void showWallet(WalletInfo.Wallet wallet);

        void showBanner(List<BannerData> bannerDataList);
    }

    interface WalletPresenter {
        /** Loads the banners. */
        void start();

        /** Loads the wallet, each time the screen shows, as another screen may have changed it. */
        void resume();

        void reload();

        void detach();
    }
}
