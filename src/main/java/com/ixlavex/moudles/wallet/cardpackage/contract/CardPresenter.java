package com.ixlavex.moudles.wallet.cardpackage.contract;

public interface CardPresenter {
    /** Loads the cards on sale that the user does not hold. */
    void loadBanners();

    void loadCards();

    void detachView();

    void destroy();
}
