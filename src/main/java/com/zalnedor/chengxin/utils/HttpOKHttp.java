/*
 * One shared instance wraps a single OkHttpClient. requestGet and requestPost build a URL from the
 * apiHost setting plus the path and pass it to enqueue, which sends it asynchronously and reports
 * back through the caller's OkHttpCallBack. Nothing waits for the answer, so callers must act
 * inside their callbacks.
 */
package com.zalnedor.chengxin.utils;

import com.google.gson.Gson;
import com.zalnedor.chengxin.config.EnvConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the app's backend (the apiHost setting + path). The callbacks run on OkHttp's thread,
 * not the main one.
 */
public class HttpOKHttp {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static HttpOKHttp instance;
    private final OkHttpClient client = new OkHttpClient();

    public interface OkHttpCallBack<T> {
        void requestSuccess(T data);

        void requestFailure(String error);
    }

    public static synchronized HttpOKHttp getInstance() {
        if (instance == null) {
            instance = new HttpOKHttp();
        }
        return instance;
    }

    public <T> void requestGet(String path, OkHttpCallBack<T> callBack, Class<T> type) {
        enqueue(new Request.Builder().url(EnvConfig.get().common.apiHost + path).get().build(), callBack, type);
    }

    public <T> void requestPost(String path, String json, OkHttpCallBack<T> callBack, Class<T> type) {
        enqueue(new Request.Builder().url(EnvConfig.get().common.apiHost + path)
                .post(RequestBody.create(JSON, json)).build(), callBack, type);
    }

    /** A 2xx answer goes to requestSuccess (the body as String, else read from JSON), any other to requestFailure. */
    private <T> void enqueue(Request request, OkHttpCallBack<T> callBack, Class<T> type) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage may be null; String.valueOf turns it into "null" instead of passing
                // null on.
                callBack.requestFailure(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read before the status check so that a failure carries the body text, e.g. a 404
                // with body {"error":1} reports 404 {"error":1}.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    callBack.requestFailure(response.code() + " " + body);
                } else {
                    // type.cast lets a String body satisfy T without parsing; any other type goes
                    // through Gson.
                    callBack.requestSuccess(type == String.class ? type.cast(body) : new Gson().fromJson(body, type));
                }
            }
        });
    }
}
