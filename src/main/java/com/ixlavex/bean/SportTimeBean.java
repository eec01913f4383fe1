/*
 * Serializable pair of a time slot label and its price text, both as strings.
 */
package com.ixlavex.bean;

import java.io.Serializable;

public class SportTimeBean implements Serializable {

    //时间段
    public String timeQuantumLabel;
    //时间段 价格
    public String pricing;
}
