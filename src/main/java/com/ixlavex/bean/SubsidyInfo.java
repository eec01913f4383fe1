/*
 * Serializable record with a title, a description and an integer subsidy amount.
 */
package com.ixlavex.bean;

import java.io.Serializable;

public class SubsidyInfo implements Serializable {

    //标题
    public String title;
    //描述
    public String description;
    //补贴金额
    public int subsidyAmount;
}
