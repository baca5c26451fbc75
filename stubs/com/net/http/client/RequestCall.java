/** Stand-in for the app's HTTP helper's call (com.net.http.client.RequestCall): posts on okhttp, answers on the main thread. */
package com.net.http.client;

import android.os.Handler;
import android.os.Looper;

import com.net.http.client.callback.ResponseCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {
    private final PostStringBuilder builder;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    RequestCall(PostStringBuilder builder) {
        this.builder = builder;
    }

    public RequestCall readTimeOut(long millis) {
        readTimeOut = millis;
        return this;
    }

    public RequestCall writeTimeOut(long millis) {
        writeTimeOut = millis;
        return this;
    }

    public RequestCall connTimeOut(long millis) {
        connTimeOut = millis;
        return this;
    }

    public void execute(ResponseCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Request request;
        try {
            Request.Builder rb = new Request.Builder()
                    .url(builder.url)
                    .post(RequestBody.create(builder.content, builder.mediaType));
            for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                rb.addHeader(header.getKey(), header.getValue());
            }
            request = rb.build();
        } catch (RuntimeException e) {
            mainHandler.post(() -> callback.onError(null, null, e, 0));
            return;
        }
        OkHttpClient.Builder cb = HttpClient.okHttpClient.newBuilder();
        if (readTimeOut > 0) cb.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        if (writeTimeOut > 0) cb.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        if (connTimeOut > 0) cb.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        cb.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onError(call, null, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        IOException e = new IOException("HTTP " + r.code() + " " + r.message());
                        mainHandler.post(() -> callback.onError(call, r, e, 0));
                        return;
                    }
                    String body = r.body().string();
                    mainHandler.post(() -> callback.onResponse(body, 0));
                } catch (IOException e) {
                    mainHandler.post(() -> callback.onError(call, response, e, 0));
                }
            }
        });
    }
}
