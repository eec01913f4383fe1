/*
 * Holds a description block (title, agreement name and text) and a list of entries, each with an
 * id and an int transFormDepositToCardSpareAmount.
 */
package com.ixlavex.bean;

import java.util.List;

public class DepositTranCardBean extends InnerData {

    public DataBean data;

    public static class DataBean{
        public Desc desc;
        public List<TransDepositCardInfo> transDepositCardInfo;

        public class TransDepositCardInfo{
            public int transFormDepositToCardSpareAmount;
            public int id;
        }

        public class Desc{
            public String title;
            public String agreementName;
            public String description;
        }
    }
}
