package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

/**
 * Common response envelope. Subclasses add their payload in a public data field.
 */
public class InnerData extends BaseResponse {
}
