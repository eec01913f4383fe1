/*
 * Serializable result of an appointment payment: device address and name, a status code and
 * message, and the selected and sport time lists.
 */
package com.ixlavex.bean;

import java.io.Serializable;
import java.util.List;

public class AppointmentPayResultData implements Serializable {
    public String deviceDistrictAddress;
    public String deviceDetailAddress;
    public String deviceName;
    public int statusCode;
    public String mipaoCode;
    public String statusMsg;
    public List<SelectTimeBean> chooseTimeList;
    public List<SportTimeBean> sportTimeList;
}
