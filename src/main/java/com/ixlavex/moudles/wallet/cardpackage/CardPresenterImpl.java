/*
 * Loads the card package screen. loadBanners sends the cards on sale to the view; loadCards sends
 * the user's cards and then ends the refresh. destroy cancels both requests by their endpoint
 * tags.
 */
package com.ixlavex.moudles.wallet.cardpackage;

import com.ixlavex.bean.CardBannerList;
import com.ixlavex.bean.UserCardList;
import com.ixlavex.moudles.wallet.cardpackage.contract.CardPackageView;
import com.ixlavex.moudles.wallet.cardpackage.contract.CardPresenter;
import com.ixlavex.network.ApiClient;
import com.ixlavex.base.BasePresenter;

public class CardPresenterImpl extends BasePresenter<CardPackageView> implements CardPresenter {

    public CardPresenterImpl(CardPackageView view) {
        super(view);
    }

    @Override
    public void loadBanners() {
        ApiClient.getInstance().requestCardBanners(reply((CardBannerList banners) -> view.showBanners(banners.data)));
    }

    @Override
    public void loadCards() {
        ApiClient.getInstance().requestUserCards(reply((UserCardList cards) -> {
            view.showCards(cards.data);
            // Runs only when the cards load, so a failed load never reaches onRefreshDone here.
            view.onRefreshDone();
        }));
    }

    @Override
    public void destroy() {
        // These names match the tags that requestCardBanners and requestUserCards put on their
        // calls.
        cancel("getCardBanner", "getUserCards");
    }
}
