/*
 * All the page addresses are H5 plus a page name, so changing H5 moves every one of them. FILE_DIR
 * copies MPApplication.BASE_URL once, when this class is first initialised. A later change to
 * BASE_URL is not seen here.
 */
package com.ixlavex.config;

import com.ixlavex.base.MPApplication;

/**
 * Addresses of the web pages the app shows, and the app's file directory.
 */
public class ApiUrls {

    /**
     * Shared prefix of each page address; only FILE_DIR does not start with it.
     */
    private static final String H5 = "https://app.backend.example/h5/";

    /**
     * The app's files directory, ending with a separator; read after MPApplication.onCreate.
     */
    public static final String FILE_DIR = MPApplication.BASE_URL;

    public static final String USER_AGREEMENT_URL = H5 + "userAgreement.html";
    public static final String ACCOUNT_LOGOFF_URL = H5 + "accountLogoff.html";
    public static final String DEPOSIT_EXPLAIN_URL = H5 + "depositExplain.html";
    public static final String RECHARGE_EXPLAIN_URL = H5 + "rechargeExplain.html";
    public static final String RECHARGE_AGREEMENT_URL = H5 + "rechargeAgreement.html";
    public static final String CASH_AGREEMENT_URL = H5 + "cashAgreement.html";
    public static final String AGREEMENT_URL = H5 + "cardAgreement.html";
    public static final String DEFAULT_AGREEMENT_URL = H5 + "privilegeAgreement.html";
    public static final String SECOND_ITEM_AGREEMENT_URL = H5 + "privilegeSecondAgreement.html";
    public static final String URL_DEPOSIT_AGREEMENT = H5 + "depositAgreement.html";
    public static final String URL_DEPOSIT_CONVERT_AGREEMENT = H5 + "depositConvertAgreement.html";
    public static final String CARD_DETAIL_URL = H5 + "cardDetail.html";
    public static final String PRICING_RULE_URL = H5 + "pricingRule.html";
    public static final String CHARGING_RULE_URL = H5 + "chargingRule.html";
    public static final String GOLD_RULE_URL = H5 + "goldRule.html";
    public static final String RANKING_RULE_URL = H5 + "rankingRule.html";
    public static final String MALL_URL = H5 + "mall.html";
    public static final String MALL_COIN_RULES_URL = H5 + "mallCoinRules.html";
    /**
     * A String.format template. Its four %s slots take the device name, device number, distance
     * and minutes, in that order.
     */
    public static final String appointmentUrl = H5 + "appointment.html?deviceName=%s&deviceNo=%s&distance=%s&minutes=%s";
}
