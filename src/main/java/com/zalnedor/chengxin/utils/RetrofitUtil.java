/*
 * Both factories funnel into create, which builds a fresh Retrofit on each call with a base URL
 * forced to end in a slash, the JSON converter below and RxJava 1 call adapting. The converter
 * answers only for JSONObject and HttpResult response types and returns null for any other,
 * leaving that type to Retrofit's other converters.
 */
package com.zalnedor.chengxin.utils;

import com.zalnedor.chengxin.bean.HttpResult;
import com.zalnedor.chengxin.config.EnvConfig;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrofit services with RxJava 1 Observables: getService against the app's backend (apiHost),
 * createMapService against the map web service (mapHost). Bodies are read as JSONObject or as
 * HttpResult holding one.
 */
public class RetrofitUtil {

    public static <T> T getService(Class<T> service) {
        return create(EnvConfig.get().common.apiHost, service);
    }

    public static <T> T createMapService(Class<T> service) {
        return create(EnvConfig.get().common.mapHost, service);
    }

    private static <T> T create(String host, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(host.endsWith("/") ? host : host + "/")
                .addConverterFactory(new JsonConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }

    private static JSONObject json(ResponseBody body) throws IOException {
        try {
            // Reads the whole body as text; a JSONException is rethrown as IOException so the call
            // fails through the Observable's error path.
            return new JSONObject(body.string());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    static class JsonConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type == JSONObject.class) {
                return RetrofitUtil::json;
            }
            // Matched on the raw type only, so result is filled with a JSONObject whatever type
            // argument the service declares.
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == HttpResult.class) {
                return body -> {
                    JSONObject object = json(body);
                    HttpResult<JSONObject> result = new HttpResult<>();
                    // optInt gives 0 when status is absent or not a number, and 0 reads as
                    // success. message defaults to an empty string, and result is null when it is
                    // missing or not an object.
                    result.status = object.optInt("status");
                    result.message = object.optString("message");
                    result.result = object.optJSONObject("result");
                    return result;
                };
            }
            return null;
        }
    }
}
