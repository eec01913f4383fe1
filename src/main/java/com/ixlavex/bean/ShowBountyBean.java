/*
 * Response bean with an award display flag, where only the value 1 shows the award, and an integer
 * award amount.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class ShowBountyBean extends BaseResponse {

    public ShowBounty data;


    public class ShowBounty {
        //是否显示奖励金 //1：显示 //其他：不显示
        public int isShowAwardPayment;

        //获取奖励金金额(单位 分)
        public int userAwardAmount;

    }
}
