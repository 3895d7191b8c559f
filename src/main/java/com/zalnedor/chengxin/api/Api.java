/*
 * Declares Retrofit endpoints that return RxJava Observables, plus static Wrapper helpers that
 * build the service through RetrofitUtil. The geocoder call goes through the map service, while
 * the red-packet status call uses the general service.
 */
package com.zalnedor.chengxin.api;

import com.zalnedor.chengxin.bean.HttpResult;
import com.zalnedor.chengxin.config.Config;
import com.zalnedor.chengxin.utils.RetrofitUtil;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface Api {

    /**
     * The path constant ends in a slash and the transaction id fills the placeholder, so id abc
     * requests that path followed by abc.
     */
    @GET(Config.redpacket_status + "{id}")
    Observable<JSONObject> redpacketStatus(@Path("id") String transactionId);

    @GET(Config.GEOCODER)
    Observable<HttpResult<JSONObject>> getAddressGeocoder(@Query("location") String latitude,
                                            @Query("get_poi") int poi,
                                            @Query("key") String key);

    class Wrapper {


        public static Observable<HttpResult<JSONObject>> getAddressGeocoder(String latitude, int poi, String key) {
            return RetrofitUtil
                    .createMapService(Api.class)
                    .getAddressGeocoder(latitude, poi, key);
        }

        public static Observable<JSONObject> redpacketStatus(String transactionId) {
            return RetrofitUtil
                    .getService(Api.class)
                    .redpacketStatus(transactionId);
        }
    }
}
