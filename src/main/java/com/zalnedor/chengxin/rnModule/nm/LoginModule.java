/*
 * Bridges NetEase IM sign-in to React Native JavaScript. login and logout go through NimUIKit and
 * settle a promise, and loginStatus reports the SDK's current status value. initialize registers
 * an online-status observer that emits should_reset_login to JavaScript whenever the reported
 * status will not auto-login.
 */
package com.zalnedor.chengxin.rnModule.nm;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class LoginModule extends ReactContextBaseJavaModule {
    private static final String TAG = "LoginModule";
    private final ReactApplicationContext context;


    public LoginModule(ReactApplicationContext reactContext) {
        context = reactContext;
    }


    @Override
    public void initialize() {
        // The observer below is registered once per module initialization; the true argument
        // registers it rather than removing it.
        super.initialize();
		// 监听退出事件
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode statusCode) {
                String desc = statusCode.getDesc(); // 错误描述
				// 如果 code 代表应该直接退出
				if (statusCode.wontAutoLogin()){
					// The event carries a null payload, so JavaScript listeners can only react to
					// the event name.
					context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
							.emit("should_reset_login", null);
				}

            }
        }, true);
    }


    @ReactMethod
    public void login(String account, String password, final Promise promise) {
        // On success, NimUIKit.loginSuccess is told the account before the promise resolves true.
        // On failure, the SDK's numeric code becomes the rejection code as a string. An exception
        // rejects with an empty code.
        NimUIKit.login(new LoginInfo(account, password),
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        NimUIKit.loginSuccess(account);
                        Log.d(TAG, "onSuccess: 登录成功");
                        promise.resolve(true);
                    }

                    @Override
                    public void onFailed(int code) {

                        Log.d(TAG, "onFailed: 登录失败" + code);
                        promise.reject(code + "", "登录失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Log.d(TAG, "onException: 登录异常");
                        promise.reject("", "登录异常");
                    }
                });
    }


    @ReactMethod
    public void logout(final Promise promise) {
        // Logout runs on the current activity's UI thread, and the promise resolves only after
        // NimUIKit.logout returns.
        context.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NimUIKit.logout();
                promise.resolve(true);
            }
        });
    }

    // 返回当前登录状态
    @ReactMethod
    public void loginStatus(Promise promise) {
        // Resolves the numeric value of the SDK's current StatusCode, not its name.
        promise.resolve(NIMClient.getStatus().getValue());
    }


    @Override
    public String getName() {
        return TAG;
    }
}
