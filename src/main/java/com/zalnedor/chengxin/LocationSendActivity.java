/*
 * Lets the user pick a nearby place and send it into a chat as an image message with the place
 * details attached. onCreate checks that location services are on and asks for fine location
 * permission, then startLocation takes one fix and geocoder turns it into a list of nearby POIs
 * over HTTP. Dragging the map (onScroll/onFling, then onMapStable) and the keyboard search action
 * (searchPoi) each rebuild the same list, and a list tap moves the selection. listData,
 * selectIndex, marker and latLng are shared by all these paths. The send button snapshots the map,
 * saves a thumbnail, builds the message and posts it on EventBus before finishing.
 */
package com.zalnedor.chengxin;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.zalnedor.chengxin.adapters.LocationAdapter;
import com.zalnedor.chengxin.bean.LocationData;
import com.zalnedor.chengxin.events.MessageEvent;
import com.zalnedor.chengxin.popViews.LocationTipPop;
import com.zalnedor.chengxin.utils.BitmapUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.tools.net.http.HttpResponseListener;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送地理位置界面
 */
public class LocationSendActivity extends AppCompatActivity implements TencentMapGestureListener, View.OnClickListener, TextView.OnEditorActionListener {
    private static final String TAG = "LocationSendActivity";
    /**
     * Its lifecycle is forwarded from the activity callbacks below, and the snapshot used for
     * sending is taken from its map.
     */
    MapView mapview = null;
    //当前所在的腾讯地图位置数据
    private TencentLocation tencentLocation;
    //当前所在的位置在腾讯地图中的经纬度
    private LatLng latLng;
    /**
     * Backs the adapter and is rebuilt from scratch by geocoder and searchPoi. The entry at
     * selectIndex is the only one with isSelected set, and onClick sends that entry.
     */
    private ArrayList<LocationData> listData = new ArrayList<>();
    private LocationAdapter adapter;
    //腾讯地图位置服务
    TencentLocationManager mLocationManager;
    //显示位置的ListView
    ListView locationList;
    //发送按钮
    Button sendButton;
    /**
     * The single place marker. Every placement removes the previous one first, so at most one is
     * on the map.
     */
    private Marker marker;
    private EditText searchInput;
    //当前选中的index
    private int selectIndex = 0;

    //标记是否需要定位地图的中心点以获取新的位置数据
    private boolean haveScroll = false;
    private TencentLocationRequest locationRequest;

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_send);

        // 状态栏透明
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // 设置标题栏高度
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        ViewGroup groupNav = findViewById(R.id.location_send_nav);
        ViewGroup.LayoutParams layoutParams = groupNav.getLayoutParams();
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ScreenUtil.px2dip(height) + 44,
                getResources().getDisplayMetrics());
        groupNav.setLayoutParams(layoutParams);

        ImageButton backButton = groupNav.findViewById(R.id.location_send_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendButton = groupNav.findViewById(R.id.location_send_right);
        sendButton.setOnClickListener(this);

        searchInput = findViewById(R.id.loction_input);
        searchInput.setOnEditorActionListener(this);

        locationList = findViewById(R.id.location_list);
        adapter = new LocationAdapter(this, R.layout.location_item, listData);
        locationList.setAdapter(adapter);
        locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 重复选中
                if (selectIndex == position) return;
                // 取消之前选中item的标记
                LocationData originSelect = listData.get(selectIndex);
                originSelect.isSelected = false;
                // 记录当前选中的位置
                LocationData selectData = listData.get(position);
                selectData.isSelected = true;
                selectIndex = position;

                // 更新选中标记状态显示
                LocationSendActivity.this.adapter.notifyDataSetChanged();

                // 移除旧的标记
                if (marker != null) {
                    marker.remove();
                }
                // 在选中位置添加新的标记
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_map);
                marker = mapview.getMap().addMarker(new MarkerOptions(selectData.latLng)
                        .icon(icon));
                // 修改地图显示中心为选中位置
                mapview.getMap().moveCamera(CameraUpdateFactory.newLatLng(selectData.latLng));
            }
        });

        mapview = findViewById(R.id.mapview);
        mapview.getMap().setMapType(1000);

        // 监听地图交互动作
        mapview.getMap().addTencentMapGestureListener(this);

        // 监听相机改变
        mapview.getMap().setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinished(CameraPosition cameraPosition) {
                Log.d(TAG, "onCameraChangeFinished: ");
            }
        });

        // 腾讯定位服务
        mLocationManager = TencentLocationManager.getInstance(this);
        // 腾讯地图POI搜索
        tencentSearch = new TencentSearch(this);

        // 检测位置服务是否打开
        if (isLocServiceEnable()) {
            // 位置服务已打开，检测并开始位置权限获取
            PermissionX.init(this)
                    .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            // Only fine location is requested, so allGranted means that one
                            // permission was granted.
                            if (allGranted) {
                                // 获得权限
                                Log.d(TAG, "onResult: 有权限");
                                // 开始获取位置
                                startLocation();
                            } else {
                                // 没有权限，展示没有权限的提示
                                Log.d(TAG, "onResult: 无权限");
                                new LocationTipPop(LocationSendActivity.this).showPopupWindow();
                            }
                        }
                    });
        } else {
            //提示用户开启位置服务
            new LocationTipPop(LocationSendActivity.this).showPopupWindow();
        }
    }

    private void startLocation() {

        // The listener is given the main looper, so these fields are written on the UI thread. A
        // result other than ERROR_OK is ignored, which leaves latLng null and the list empty.
        mLocationManager.requestSingleFreshLocation(null, new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
                if (i == TencentLocation.ERROR_OK) {
                    LocationSendActivity.this.tencentLocation = tencentLocation;
                    // 获取坐标
                    LocationSendActivity.this.latLng = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
                    // 根据位置，查询地址，并通过地址返回相关信息
                    geocoder();
                }
            }

            @Override
            public void onStatusUpdate(String s, int i, String s1) {

            }
        }, Looper.getMainLooper());

    }

    private void geocoder() {
        // Formats as "lat,lng", e.g. 39.9 and 116.4 give "39.9,116.4". get_poi=1 goes with the
        // parsing below, which reads result.pois.
        String locString = latLng.getLatitude() + "," + latLng.getLongitude();
        String url = com.zalnedor.chengxin.config.EnvConfig.get().common.mapHost + "/ws/geocoder/v1/?location=" + locString + "&key=YOUR_TENCENT_MAP_KEY&get_poi=1";
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // enqueue returns at once, so geocoder's results arrive later and replace whatever list is
        // showing at that time.
        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks off the main thread, so the list, map and adapter work below
        // is posted back with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request empties the list, and onClick then sends nothing until
                        // a later lookup succeeds.
                        listData.clear();
                        selectIndex = 0;
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's background thread, and only the finished string is
                // handed to the UI thread.
                final String body = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared before parsing. If a JSONException occurs partway
                        // through, the POIs added so far stay in the list and are still shown by
                        // the notify after the catch.
                        listData.clear();
                        selectIndex = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            JSONObject result = jsonObject.getJSONObject("result");
                            JSONArray poiList = result.getJSONArray("pois");

                            for (int i = 0; i < poiList.length(); i++) {
                                JSONObject object = (JSONObject) poiList.get(i);
                                LocationData data = new LocationData();
                                data.title = object.getString("title");
                                data.address = object.getString("address");
                                JSONObject locObject = object.getJSONObject("location");
                                data.latLng = new LatLng(locObject.getDouble("lat"),
                                        locObject.getDouble("lng"));
                                // The first POI is marked selected to match selectIndex being
                                // reset to 0.
                                data.isSelected = i == 0;
                                listData.add(data);
                                // The marker and camera go to the first POI, not to the raw fix or
                                // dragged center that was geocoded.
                                if (i == 0) {
                                    // 移除旧的标记
                                    if (marker != null) {
                                        marker.remove();
                                    }
                                    // 在第一个位置添加新的标记
                                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_map);
                                    marker = mapview.getMap().addMarker(new MarkerOptions(data.latLng)
                                            .icon(icon));
                                    // 修改地图显示中心为选中位置
                                    mapview.getMap().moveCamera(CameraUpdateFactory.newLatLng(data.latLng));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private TencentSearch tencentSearch;
    /**
     * Runs a keyword search around latLng and rebuilds the list from the results, selecting and
     * marking the first one just as geocoder does.
     */
    private void searchPoi() {
        String keyword = searchInput.getText().toString();
        // An empty keyword, or no location yet to search around, does nothing and keeps the
        // current list.
        if (keyword == null || keyword.length() == 0 || latLng == null) {
            return;
        }

        // 只搜索当前位置周围不超过1000m
        SearchParam.Nearby nearby = new SearchParam.Nearby(latLng, 1000);
        SearchParam param = new SearchParam(keyword, nearby);
        // Asks for up to 20 results in the page.
        param.pageSize(20);
        tencentSearch.search(param, new HttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, Object result) {
                // The old list is cleared and redrawn before the null checks, so a null result or
                // null data leaves the list empty.
                listData.clear();
                selectIndex = 0;
                adapter.notifyDataSetChanged();

                if (result == null ) {
                    return;
                }
                SearchResultObject obj = (SearchResultObject) result;

                if (obj.data == null) {
                    return;
                }
                // index counts the results so that only the first gets the marker, the camera move
                // and isSelected.
                int index = 0;
                for (SearchResultObject.SearchResultData searchPoi : obj.data) {
                    LocationData data = new LocationData();
                    data.title = searchPoi.title;
                    data.address = searchPoi.address;
                    data.latLng = searchPoi.latLng;
                    if (index == 0) {
                        // 移除旧的标记
                        if (marker != null) {
                            marker.remove();
                        }
                        // 在第一个位置添加新的标记
                        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_map);
                        marker = mapview.getMap().addMarker(new MarkerOptions(data.latLng)
                                .icon(icon));
                        // 修改地图显示中心为选中位置
                        mapview.getMap().moveCamera(CameraUpdateFactory.newLatLng(data.latLng));
                    }

                    data.isSelected = index == 0;
                    listData.add(data);
                    index++;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each MapView lifecycle call is made after the matching super call on the activity.
        mapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The gesture listener is removed before the map is destroyed, so this activity no longer
        // gets gesture or onMapStable callbacks from it.
        mapview.getMap().removeTencentMapGestureListener(this);
        mapview.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapview.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapview.onStop();
    }


    @Override
    public boolean onSingleTap(float v, float v1) {
        return false;
    }

    @Override
    public boolean onFling(float v, float v1) {
        // onFling and onScroll only set the flag. The lookup waits for onMapStable, so a long drag
        // leads to one geocode instead of many.
        Log.d(TAG, "onFling: ");
        // 需要把滑动标志置真，在停止滑动时，取得中心点并标记出来
        haveScroll = true;
        return false;
    }

    @Override
    public boolean onScroll(float v, float v1) {
        Log.d(TAG, "onScroll: ");
        // 需要把滑动标志置真，在停止滑动时，取得中心点并标记出来
        haveScroll = true;
        return false;
    }

    @Override
    public boolean onDown(float v, float v1) {
        return false;
    }

    @Override
    public boolean onUp(float v, float v1) {
        return false;
    }

    /**
     * Runs a new lookup only after a user drag or fling. A camera move made by moveCamera with no
     * gesture before it finds the flag false and does nothing.
     */
    @Override
    public void onMapStable() {
        if (!haveScroll) {
            return;
        }
        if (marker != null) {
            marker.remove();
        }
        // 获取当前地图中心位置的经纬度
        latLng = mapview.getMap().getCameraPosition().target;
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_map);
        // A marker is placed at the raw center right away. The geocoder response later replaces it
        // with a marker on the first POI and recenters the map.
        marker = mapview.getMap().addMarker(new MarkerOptions(latLng)
                .icon(icon));
        geocoder();
        // The response is posted to the UI thread, so it runs only after this method returns, when
        // the flag is already false. Its moveCamera therefore does not start another lookup.
        haveScroll = false;

        Log.d(TAG, "onMapStable: ");

    }

    @Override
    public boolean onDoubleTap(float v, float v1) {
        return false;
    }

    @Override
    public boolean onLongPress(float v, float v1) {
        return false;
    }


    @Override
    public void onClick(View v) {
        // 没有可发送的位置
        if (listData.isEmpty()) {
            return;
        }
        LocationData data = listData.get(selectIndex);
        String name = data.title;
        // Builds a JSON object with the keys title, address, lat and lng from the selected entry.
        // The string is passed as the fourth argument of createImageMessage.
        Map<String, Object> map = new HashMap<>();
        map.put("title", data.title);
        map.put("address", data.address);
        map.put("lat", data.latLng.latitude);
        map.put("lng", data.latLng.longitude);
        String extension = JSON.toJSONString(map);

        if (v == sendButton) {
            // 截图
            mapview.getMap().snapshot(new TencentMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    // 截取宽度35%的高度，作为消息缩略图片
                    Bitmap thumbnail = BitmapUtils.cropBitmap(bitmap, mapview.getWidth(), (int) (mapview.getWidth() * 0.35f));
                    // The selected place's title is passed to saveBitmap along with the thumbnail.
                    File file = BitmapUtils.saveBitmap(name, thumbnail, LocationSendActivity.this);
                    // 将截图保存并同时准备好自定义消息结构
                    if (file != null) {
                        Log.d(TAG, "onSnapshotReady: " + file.toString());
                        // The session id and type come from the launching intent. A type of 0, or
                        // no type extra, gives a P2P session, and any other value gives a Team
                        // session.
                        IMMessage message = MessageBuilder.createImageMessage(getIntent().getStringExtra("sessionId"),
                                getIntent().getIntExtra("type", 0) == 0 ? SessionTypeEnum.P2P : SessionTypeEnum.Team,
                                file, extension);
                        message.setPushContent("[位置]");
                        Map<String, Object> remoteExtension = new HashMap<>();
                        // The remote extension tags the image message with type location, separate
                        // from the place JSON passed in above.
                        remoteExtension.put("type", "location");
                        message.setRemoteExtension(remoteExtension);
                        // 返回自定义的消息体给聊天界面
                        EventBus.getDefault().post(new MessageEvent(message));
                        finish();
                    }
                }
            }, Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed. Any other editor action returns false and
        // goes through the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 隐藏键盘
            hideKeyboard(searchInput);
            searchPoi();
            return true;
        }
        return false;
    }

    public void hideKeyboard(View view) {
        // Hides the soft keyboard for the window that holds the given view, here the search box.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 检测 GPS、位置是否开启
     */
    public boolean isLocServiceEnable() {
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); //GPS定位
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); //网络定位
        return gps || network;
    }
}
