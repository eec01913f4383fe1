/*
 * Drives the wallet screen. start asks for the wallet banners (site 4) of the user's city, and
 * resume asks for the wallet's sums; each reply goes to the view through reply. reload sends both
 * requests again, and detach cancels both before it detaches the view.
 */
package com.ixlavex.moudles.wallet;

import com.ixlavex.bean.Banners;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.WalletInfo;
import com.ixlavex.network.ApiClient;
import com.ixlavex.base.BasePresenter;

/**
 * Wallet overview: the banners once, the wallet's sums from the server on every resume.
 */
public class WalletPresenterImpl extends BasePresenter<WalletContract.WalletView> implements WalletContract.WalletPresenter {

    public WalletPresenterImpl(WalletContract.WalletView view) {
        super(view);
    }

    @Override
    public void start() {
        ApiClient.getInstance().loadBanners(4, UserInfo.getInstance().getCityCode(), reply((Banners banners) -> view.showBanner(banners.data.list)));
    }

    @Override
    public void resume() {
        ApiClient.getInstance().requestWallet(reply((WalletInfo wallet) -> view.showWallet(wallet.data)));
    }

    @Override
    public void reload() {
        start();
        resume();
    }

    @Override
    public void detach() {
        // The two names are the endpoint tags that loadBanners and requestWallet give their
        // requests, so both are matched if still pending.
        cancel("getAdvertisingList", "getWalletInfo");
        detachView();
    }
}
