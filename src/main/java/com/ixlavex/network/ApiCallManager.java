/*
 * Sends server requests through one shared OkHttp client. request builds a JSON body from the
 * params plus the stored user id and token, and posts it asynchronously to baseUrl() plus the
 * endpoint. The call is tagged with the endpoint, and its outcome is handed to an ApiCallback on
 * the main thread. post wraps request so results go out on EventBus instead. cancelRequest cancels
 * queued and running calls by tag, and a cancelled call produces no callback.
 */
package com.ixlavex.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.ixlavex.base.BaseResponse;
import com.ixlavex.utils.AppConfig;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the app's requests: each is posted as JSON to the base URL plus its endpoint name, with
 * the user's id and token, and is tagged with the endpoint name so a screen can cancel it.
 */
public abstract class ApiCallManager {

    /**
     * The API address used unless the developer settings store another one under "dev_ip".
     */
    static final String RELEASE_URL = "https://app.backend.example/app-controller/api/";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static, so every subclass shares one dispatcher, and cancelRequest can see calls started by
     * any instance.
     */
    static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    /**
     * OkHttp runs its callbacks on background threads; both outcomes are posted through this
     * handler so callbacks run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Every call whose tag equals a given name is cancelled, both queued and running; a name with
     * no call does nothing.
     */
    public void cancelRequest(String... tags) {
        for (String tag : tags) {
            for (Call call : client.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) call.cancel();
            }
            for (Call call : client.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) call.cancel();
            }
        }
    }

    static String baseUrl() {
        // A stored value replaces the whole base, so like RELEASE_URL it needs a trailing slash:
        // RELEASE_URL + "getWalletInfo" ends in "/api/getWalletInfo".
        String devIp = AppConfig.getInstance().getString("dev_ip", "");
        return TextUtils.isEmpty(devIp) ? RELEASE_URL : devIp;
    }

    /**
     * Posts the reply on the default EventBus: the bean, with methodFlag set, when its status is
     * 0, else the message as a String.
     */
    protected <T extends BaseResponse> void post(String endpoint, Map<String, ?> params,
                                                 Class<T> type, final String methodFlag) {
        request(endpoint, params, type, new ApiCallback<T>() {
            @Override
            public void onSuccess(T response) {
                // The flag lets subscribers tell apart replies of the same bean type; a failure
                // posts only a String, so it carries no flag.
                response.methodFlag = methodFlag;
                EventBus.getDefault().post(response);
            }

            @Override
            public void onFailure(String message) {
                EventBus.getDefault().post(message);
            }
        });
    }

    public <T extends BaseResponse> void request(String endpoint, Map<String, ?> params,
                                                 final Class<T> type, final ApiCallback<T> callback) {
        // Null params give an empty body. userId and token are added after the params, so they
        // replace any params keys with the same names.
        JsonObject body = params == null ? new JsonObject() : gson.toJsonTree(params).getAsJsonObject();
        AppConfig config = AppConfig.getInstance();
        body.addProperty("userId", config.getString("user_id", ""));
        body.addProperty("token", config.getString("token", ""));
        Request request = new Request.Builder()
                .url(baseUrl() + endpoint)
                .tag(endpoint)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call fails here too, but nothing is reported for it.
                if (!call.isCanceled()) fail(callback, "网络连接失败，请检查网络后重试");
            }

            @Override
            public void onResponse(Call call, Response response) {
                final T bean;
                try {
                    // A non-2xx reply fails with its HTTP code in the text, for example 503.
                    if (!response.isSuccessful()) {
                        fail(callback, "服务器繁忙，请稍后重试(" + response.code() + ")");
                        return;
                    }
                    // Gson returns null for an empty body, which is caught below.
                    bean = gson.fromJson(response.body().string(), type);
                } catch (IOException | JsonParseException e) {
                    if (!call.isCanceled()) fail(callback, "数据异常，请稍后重试");
                    return;
                } finally {
                    // Closing in finally frees the connection on every path, including the early
                    // returns.
                    response.close();
                }
                // Checked again after parsing, so a call cancelled while its body was read gets no
                // callback.
                if (call.isCanceled()) return;
                if (bean == null) {
                    fail(callback, "数据异常，请稍后重试");
                    return;
                }
                // Status 0 means success; any other status fails with the server's message, or
                // with the fallback text when that message is empty.
                if (bean.status != 0) {
                    fail(callback, TextUtils.isEmpty(bean.message) ? "请求失败，请稍后重试" : bean.message);
                    return;
                }
                mainHandler.post(() -> callback.onSuccess(bean));
            }
        });
    }

    /**
     * Posting the failure to the main handler keeps onFailure on the same thread as onSuccess.
     */
    private static void fail(final ApiCallback<?> callback, final String message) {
        mainHandler.post(() -> callback.onFailure(message));
    }
}
