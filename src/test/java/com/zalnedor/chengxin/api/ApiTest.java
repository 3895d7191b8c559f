/*
 * Checks two Api.Wrapper calls against the stub server by blocking on the first emitted item. It
 * also checks how NetReqObserver turns failures and a null result into the messages it passes to
 * _onError.
 */
package com.zalnedor.chengxin.api;

import static org.junit.Assert.assertEquals;

import com.zalnedor.chengxin.Harness;
import com.zalnedor.chengxin.bean.HttpResult;
import com.zalnedor.chengxin.utils.NetReqObserver;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Test
    public void redpacketStatusAndGeocoderAnswer() throws Exception {
        Process server = Harness.startServer();
        // try/finally ends the server process even when an assertion fails.
        try {
            // toBlocking().first() waits for the first item emitted by the RxJava observable.
            JSONObject status = Api.Wrapper.redpacketStatus("rp1").toBlocking().first();
            assertEquals("USABLE", status.getJSONObject("data").getString("status"));
            HttpResult<JSONObject> geocoded = Api.Wrapper.getAddressGeocoder("39.9087,116.3975", 1, "key").toBlocking().first();
            // Status 0 with a pois array is the geocoder's success answer.
            assertEquals(0, geocoded.status);
            assertEquals("天安门广场", geocoded.result.getJSONArray("pois").getJSONObject(0).getString("title"));
        } finally {
            server.destroy();
        }
    }

    @Test
    public void observerWordsFailures() {
        List<String> said = new ArrayList<>();
        NetReqObserver<JSONObject> observer = new NetReqObserver<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                said.add("ok");
            }

            @Override
            public void _onError(Throwable e) {
                said.add(e.getMessage());
            }
        };
        // Each error type maps to its own message; onNext(null) reports a data failure, and only a
        // non-null result reaches onSuccess. The list order follows the call order.
        observer.onError(new UnknownHostException("x"));
        observer.onError(new SocketTimeoutException("x"));
        observer.onNext(null);
        observer.onNext(new JSONObject());
        assertEquals(List.of("网络请求失败,请检查您的网络设置", "网络请求超时,请稍后再试", "获取网络数据失败", "ok"), said);
    }
}
