package com.ixlavex.base;

/**
 * Envelope of every server reply: status 0 means success, message is the server's text, and
 * methodFlag is filled by the client with the flag the call was made with.
 */
public class BaseResponse {
    public int status;
    public String message;
    public String methodFlag;
}
