/*
 * Checks LoginModule's token login, status query and logout, plus the startup path that reacts to
 * a saved token that no longer matches. Each test builds a context that records the name of every
 * event sent toward JavaScript, then a module initialized the way ReactNativeHost initializes its
 * modules. Login and logout settle their promises through the main looper, so settled idles it
 * before the promise is read; loginStatus is read without idling.
 */
package com.zalnedor.chengxin.rnModule.nm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.StatusCode;
import com.zalnedor.chengxin.helper.ApplicationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginModuleTest {
    /**
     * Event names in arrival order; the first test expects none, the second exactly one.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * The listener is added before the module is built and initialized, so events sent during
     * initialize are recorded too.
     */
    private LoginModule start() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.addEventListener((name, data) -> events.add(name));
        LoginModule module = new LoginModule(context);
        module.initialize();
        return module;
    }

    /**
     * Runs the tasks queued on Robolectric's main looper, so callbacks posted there settle the
     * promise before it is read; without this the promise would still be pending.
     */
    private static PromiseImpl settled(PromiseImpl promise) {
        shadowOf(getMainLooper()).idle();
        return promise;
    }

    @Test
    public void loginChecksTheTokenAndLogoutEndsTheSession() {
        LoginModule module = start();
        PromiseImpl wrong = new PromiseImpl();
        // A wrong token is rejected with code "302", and no account is signed in.
        module.login("zhangsan", "nope", wrong);
        assertEquals("302", settled(wrong).code);

        PromiseImpl ok = new PromiseImpl();
        module.login("zhangsan", "zs-123456", ok);
        assertEquals(true, settled(ok).value);
        assertEquals("zhangsan", NimUIKit.getAccount());
        PromiseImpl status = new PromiseImpl();
        module.loginStatus(status);
        assertEquals(StatusCode.LOGINED.getValue(), status.value);

        // setup() takes the activity to resumed, which makes it the context's current activity
        // while logout runs; destroying it at the end clears that again.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        PromiseImpl out = new PromiseImpl();
        module.logout(out);
        assertEquals(true, settled(out).value);
        // A new promise, so a loginStatus that never resolved could not pass on the LOGINED value
        // left in the old one.
        module.loginStatus(status = new PromiseImpl());
        assertEquals(StatusCode.UNLOGIN.getValue(), status.value);
        assertTrue(events.isEmpty());
        screen.destroy();
    }

    @Test
    public void aWrongSavedTokenAsksJavaScriptToLogInAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // Writes a saved login whose accToken does not match zhangsan's token; commit() writes
        // synchronously, so the value is stored before the helper is initialized.
        app.getSharedPreferences("react-native-sharepreference", Context.MODE_PRIVATE).edit()
                .putString("user_info_key", "{\"accid\":\"zhangsan\",\"accToken\":\"expired\"}").commit();
        ApplicationHelper.init(app).initNM();
        start();
        // Idling lets the failed login with the saved token run its callback, which must send
        // exactly one should_reset_login event.
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList("should_reset_login"), events);
    }
}
