// Stand-in for the Tencent map web service's POI search (a server): asks the stub server at the mapHost setting.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.tools.net.http.HttpResponseListener;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.zalnedor.chengxin.config.EnvConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentSearch {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored here and no key goes into the query, whereas the Tencent map web
     * service refuses a search that carries no developer key.
     */
    public TencentSearch(Context context) {
    }

    /** Answers on the main thread: onSuccess with a SearchResultObject, or onFailure. */
    public void search(SearchParam param, HttpResponseListener listener) {
        LatLng center = param.nearby.center;
        HttpUrl url = HttpUrl.parse(EnvConfig.get().common.mapHost + "/ws/place/v1/search").newBuilder()
                .addQueryParameter("keyword", param.keyword)
                .addQueryParameter("location", center.latitude + "," + center.longitude)
                .addQueryParameter("radius", String.valueOf(param.nearby.radius))
                .addQueryParameter("page_size", String.valueOf(param.pageSize))
                .build();
        CLIENT.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onFailure(-1, e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                try {
                    SearchResultObject result = parse(new JSONObject(response.body().string()));
                    if (result.status != 0) {
                        main.post(() -> listener.onFailure(result.status, result.message, null));
                    } else {
                        main.post(() -> listener.onSuccess(code, result));
                    }
                } catch (JSONException e) {
                    main.post(() -> listener.onFailure(code, e.getMessage(), e));
                }
            }
        });
    }

    private static SearchResultObject parse(JSONObject json) throws JSONException {
        SearchResultObject result = new SearchResultObject();
        result.status = json.getInt("status");
        result.message = json.optString("message");
        JSONArray pois = json.optJSONArray("data");
        for (int i = 0; pois != null && i < pois.length(); i++) {
            JSONObject poi = pois.getJSONObject(i);
            JSONObject location = poi.getJSONObject("location");
            SearchResultObject.SearchResultData data = new SearchResultObject.SearchResultData();
            data.title = poi.getString("title");
            data.address = poi.getString("address");
            data.latLng = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
            result.data.add(data);
        }
        return result;
    }
}
