package com.ixlavex.network;

/**
 * Result of one request, delivered on the main thread: onSuccess for a reply with status 0,
 * onFailure with the server's message or a network error text otherwise.
 */
public interface ApiCallback<T> {
    void onSuccess(T response);

    void onFailure(String message);
}
