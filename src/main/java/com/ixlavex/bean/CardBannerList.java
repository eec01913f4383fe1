/*
 * Holds a list of card banners, each with a card id and name, background, title, description, and
 * colour strings for the not-owned text and button.
 */
package com.ixlavex.bean;

import java.util.List;

public class CardBannerList extends InnerData {
    public List<CardBanner> data;

    public class CardBanner {
        public int cardId;
        public String cardBackground;
        public String title;
        public String description;
        public String notHaveCardFontColor;
        public String notHaveCardButtonBackGroundColor;
        public String notHaveCardButtonFontColor;
        public String cardName;
    }
}
