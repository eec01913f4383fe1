/*
 * Response for a user's VIP card, with the texts, colors, images and button link used to render
 * it. VipData is a non-static inner class, so each instance belongs to a VipCard.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

/**
 * 功能：用户开通VIP卡
 */
public class VipCard extends BaseResponse {


    public VipData data;

    public class VipData {

        public String cardName;

        public String headShield; //头部盾牌设置：1-显示 0-不显示

        public String bgImage;

        public String bgFontColor; //背景字体颜色

        public String btnTxt; //按钮文案

        public String labelTxt; //标签文案

        public String btnUrl; //按钮链接

        public String btnFontColor; //按钮字体颜色

        public String btnImage; //按钮图片
    }

}
