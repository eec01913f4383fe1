/*
 * Receives what the card presenter loads: the user's cards, the cards on sale, and the end of a
 * successful card refresh.
 */
package com.ixlavex.moudles.wallet.cardpackage.contract;

import com.ixlavex.bean.CardBannerList;
import com.ixlavex.bean.UserCardList;
import com.ixlavex.base.LoadingView;

import java.util.List;

public interface CardPackageView extends LoadingView {
    void showCards(UserCardList.UserCard card);

    void showBanners(List<CardBannerList.CardBanner> banners);

    /** The user's cards have loaded. */
    void onRefreshDone();
}
