/*
 * Response bean that wraps one CheckStatus record as its data.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class StatusOfOpenLock extends BaseResponse {
    public CheckStatus data;
}
