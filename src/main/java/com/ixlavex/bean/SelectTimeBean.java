package com.ixlavex.bean;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID: adding or removing fields changes the computed one and
 * breaks reading older serialized copies.
 */
public class SelectTimeBean implements Serializable {

    //日期
    public String dateLabel;
    //日期索引
    public int dateIndex;
    //时间段
    public String timeQuantumLabel;
    //时间段索引
    public int timeQuantumIndex;
    //价格
    public int price;
    //原价
    public int originalPrice;
    //状态：0：可选，1：预约了，2：不可选
    public int status;
    //状态显示标签
    public String statusLabel;
    //角标
    public int cornerMark;
    //是否为唯一活动 1:唯一，0：非唯一
    public int unique;
}
