/*
 * Registers the app's native modules with the React Native bridge. createNativeModules builds a
 * new list of eight modules, each constructed with the same ReactApplicationContext: common app
 * actions, analytics, sharing, friends, groups, sessions, login and system notifications.
 * createViewManagers returns an empty list, so the package adds no native UI components.
 */
package com.zalnedor.chengxin.rnModule;

import com.zalnedor.chengxin.rnModule.common.APPCommonMoudle;
import com.zalnedor.chengxin.rnModule.nm.FriendModule;
import com.zalnedor.chengxin.rnModule.nm.GroupModule;
import com.zalnedor.chengxin.rnModule.nm.LoginModule;
import com.zalnedor.chengxin.rnModule.nm.SessionModule;
import com.zalnedor.chengxin.rnModule.nm.SystemNotificationModule;
import com.zalnedor.chengxin.rnModule.um.AnalyticsModule;
import com.zalnedor.chengxin.rnModule.um.ShareModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class MyRNPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // JavaScript reaches each module by the name its getName returns. For example,
        // APPCommonMoudle registers under "APPCommonMoudle".
        List<NativeModule> modulesList = new ArrayList<>();
        modulesList.add(new APPCommonMoudle(reactContext));
        modulesList.add(new AnalyticsModule(reactContext));
        modulesList.add(new ShareModule(reactContext));
        modulesList.add(new FriendModule(reactContext));
        modulesList.add(new GroupModule(reactContext));
        modulesList.add(new SessionModule(reactContext));
        modulesList.add(new LoginModule(reactContext));
        modulesList.add(new SystemNotificationModule(reactContext));
        return modulesList;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
