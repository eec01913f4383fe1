/*
 * Response whose data is a list of WaitPayOrder entries.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

import java.util.List;

public class MainOrderBean extends BaseResponse {

    public List<WaitPayOrder> data;


}
