/*
 * Response whose data is one EncashmentData record of labels and amounts.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class Encashment extends BaseResponse {
	public EncashmentData data;
}
