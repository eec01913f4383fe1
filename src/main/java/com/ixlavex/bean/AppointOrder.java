/*
 * Extends BaseResponse with an AppointOrderData payload in its data field.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class AppointOrder extends BaseResponse {

    public AppointOrderData data;

}
