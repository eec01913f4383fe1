package com.ixlavex.wxapi;

/**
 * Opened by WeChat with the result of a payment; posts it on EventBus for PayManager.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
