/*
 * Runs every SDK HTTP call through one shared OkHttp client. send turns a NetRequest into an
 * OkHttp request and enqueues it. The OkHttp callback thread reads the body and parses it as JSON.
 * deliver then posts the JSON or an error string to the main thread, where exactly one of
 * callbackSuccess or callbackError runs. A bad URL fails at once without any network call.
 */
package com.lanrato.riversdk.core.net;

import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.net.encrypt.NetEncryptManagerV3;
import com.lanrato.riversdk.core.net.utils.RiverSuiteHelperInterceptor;
import com.lanrato.riversdk.r1$o.EncryptInterceptor;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The network dispatcher: sends a {@link NetRequest} with OkHttp on a background thread and hands
 * the JSON answer (or the error) to the request's callback on the main thread. White-listed POSTs
 * are encrypted by {@link EncryptInterceptor}; every exchange is logged by
 * {@link RiverSuiteHelperInterceptor}.
 */
public class NetManager {
    private static final NetManager INSTANCE = new NetManager();

    /**
     * OkHttp runs application interceptors before network interceptors, so the logging interceptor
     * sees the request as rewritten by the first.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new EncryptInterceptor(NetEncryptManagerV3.INSTANCE))
            .addNetworkInterceptor(new RiverSuiteHelperInterceptor())
            .build();

    public static NetManager getInstance() {
        return INSTANCE;
    }

    /** Sends the request: a form POST when the method is POST or params are given, a GET otherwise. */
    public void send(final NetRequest<JSONObject> request) {
        Request.Builder builder = new Request.Builder();
        try {
            // OkHttp throws IllegalArgumentException for a malformed URL; it is sent to
            // callbackError instead of crashing the caller.
            builder.url(request.getUrl());
        } catch (RuntimeException e) {
            deliver(request, null, "bad url: " + request.getUrl());
            return;
        }
        Map<String, String> params = request.getParams();
        // A GET with params is also sent as a form POST.
        if (request.getMethod() == NetRequest.POST || !params.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // FormBody does not accept null values, so a null value is sent as an empty field.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            builder.post(form.build());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(request, null, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body().string();
                    // A non-2xx status goes to callbackError with the status code and the body
                    // text.
                    if (!response.isSuccessful()) {
                        deliver(request, null, "HTTP " + response.code() + " " + text);
                    } else {
                        // A 200 whose body is not a JSON object throws JSONException here and
                        // becomes an error.
                        deliver(request, new JSONObject(text), null);
                    }
                } catch (Exception e) {
                    deliver(request, null, e.toString());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final NetRequest<JSONObject> request, final JSONObject result, final String error) {
        final NetCallback<JSONObject> callback = request.callback;
        // Without a callback the result is dropped, but the request has still been sent.
        if (callback == null) {
            return;
        }
        // A new main-looper Handler per delivery, so callbacks can touch UI whichever thread
        // called deliver.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.callbackSuccess(result);
                } else {
                    callback.callbackError(error);
                }
            }
        });
    }
}
