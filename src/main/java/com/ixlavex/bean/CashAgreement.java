/*
 * Extends BaseResponse with a list of strings as data.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

import java.util.List;

public class CashAgreement extends BaseResponse {
    public List<String> data;
}
