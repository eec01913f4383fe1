/*
 * Holds an int unpaid-order indicator, a cash id, and the title, description and button text to
 * show.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class CheckWaitOrder extends BaseResponse {
    public WaitOrder data;
    public class WaitOrder{
        public int isHaveUnPaidOrder;
        public int cashId;
        public String title;
        public String description;
        public String btnName;
    }
}
