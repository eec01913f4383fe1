/*
 * Callback for a network request's three outcomes: success, error, or no network.
 */
package com.ixlavex.listener;

/**
 * 用于接收网络请求结果
 */

public interface IListener {
    void onSuccess(Object obj);
    void onErr(Object errObj);
    void onNoNetwork();
}
