package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

/**
 * Common response envelope, the same as BaseResponse (status, message, methodFlag). Subclasses
 * add their payload in a public data field.
 */
public class InnerData extends BaseResponse {
}
