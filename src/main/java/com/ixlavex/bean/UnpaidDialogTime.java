/*
 * Response bean whose data is a single long value.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class UnpaidDialogTime extends BaseResponse {
    public long data;

}
