/*
 * Response whose data reports balance, charge, deposit and back amounts, a depositStatus flag and
 * surplusDays.
 */
package com.ixlavex.bean;

public class PrivilegeCardForCountrywide extends InnerData {

    public CardInfo data;

    public class CardInfo {

        public int userBalance;
        public int chargeAmount;
        public int depositAmount;
        public int backAmount;
        public int depositStatus; //0表示未缴纳  1表示已缴纳
        public int surplusDays;
    }

}
