/*
 * Response whose data is one TicketListBean.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class MyCouponList extends BaseResponse {

    public TicketListBean data;

}
