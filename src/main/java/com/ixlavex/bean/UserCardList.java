/*
 * Response bean for the user's cards. A UserCard record holds a head image and nickname plus a
 * list of CardList entries. Each CardList mixes fields used by only one card type, such as
 * deductionAmount and incentivePayment, with a renew status, remaining days, a background and
 * colour strings for display.
 */
package com.ixlavex.bean;

import java.util.List;

public class UserCardList extends InnerData {

    public UserCard data;


    public class UserCard {
        public String headImg;

        public String nickName;

        public List<CardList> cardInfoList;
    }

    public class CardList {

        public int cardId;
        //卡类型,1:新月,2:净月
        public int cardType;
        //卡介绍
        public String description;
        //标题(新月卡, 净月卡)
        public String title;
        //新月卡优惠
        public String cardName;
        //抵扣金额 (新月卡独有属性)
        public int deductionAmount;
        //续卡状态,0可续卡,1开通自动续卡
        public int renewStatus;
        //奖励金额 (净月卡独有属性)
        public int incentivePayment;
        //续费剩余天数(当前)
        public int surplusDays;
        //背景图
        public String cardBackground;
        //开通中字色
        public String haveCardFontColor;
        //开通中按钮背景色
        public String haveCardButtonBackGroundColor;
        //开通中金额字色
        public String haveCardAmountColor;
        //开通中按钮字色
        public String haveCardButtonFontColor;

    }
}
