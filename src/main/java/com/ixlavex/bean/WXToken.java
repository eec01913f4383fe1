/*
 * Response type with no fields of its own beyond those of BaseResponse.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class WXToken extends BaseResponse {
}
