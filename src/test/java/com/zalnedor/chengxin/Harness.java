/*
 * Shared test steps that mostly end by idling Robolectric's paused main looper, so work they post
 * runs before the caller asserts. startServer launches the stub server as a child JVM, reads its
 * port from the first output line and points EnvConfig's API and map hosts at it; the caller owns
 * the returned process and must destroy it. await polls a condition with sleeps and idles in
 * between. texts and all walk a view tree depth-first, and tap climbs from a matching view to the
 * nearest clickable ancestor.
 */
package com.zalnedor.chengxin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zalnedor.chengxin.config.EnvConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

/** Steps that the tests share. */
public final class Harness {
    /** Starts stubs/server (fresh state) on a free port and points the hosts at it. */
    public static Process startServer() throws IOException {
        // redirectErrorStream merges the child's stderr into the stream read below, so the first
        // line read may come from either.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/StubServer.java", "0", "stubs/server/data.json").redirectErrorStream(true).start();
        // readLine blocks until the child prints its first line, and only that line is read. If
        // the stream ends first, line is null and the substring call throws.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        String host = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1);
        EnvConfig.get().common.apiHost = host;
        EnvConfig.get().common.mapHost = host;
        return server;
    }

    /**
     * Logs in through NimUIKit with no callback and then marks the login successful directly. The
     * idle lets the work the login posts run before the caller checks anything.
     */
    public static void login(String account, String token) {
        NimUIKit.login(new LoginInfo(account, token), null);
        NimUIKit.loginSuccess(account);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored message with this uuid. */
    public static IMMessage stored(String uuid) {
        return NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(Collections.singletonList(uuid)).get(0);
    }

    /** The next activity that the app was asked to start, or null. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times with 25 ms sleeps, about 10 seconds in all. Each idle lets
        // main-thread callbacks from background work run. If done never holds, the final
        // assertTrue fails the test.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Clicks what listens for clicks around the first view showing that text. */
    public static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view under root shows the text.
        View view = found.get(0);
        // Starts from the matching view itself. If the walk passes the top view without finding a
        // listener, the cast to View fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Calls a module method with a new promise and runs the main looper. */
    public static PromiseImpl call(Consumer<Promise> method) {
        PromiseImpl promise = new PromiseImpl();
        method.accept(promise);
        shadowOf(Looper.getMainLooper()).idle();
        return promise;
    }

    /** The visible, non-empty texts under root, joined with "|". */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : all(root, TextView.class)) {
            // The separator is added only between items. For example, "天安门" then "北京市东城区长安街" gives
            // "天安门|北京市东城区长安街".
            if (t.getVisibility() == View.VISIBLE && t.getText().length() > 0) sb.append(sb.length() > 0 ? "|" : "").append(t.getText());
        }
        return sb.toString();
    }

    /**
     * Pre-order, depth-first: a matching parent is listed before its children, and v itself is
     * included when it matches.
     */
    public static <T extends View> List<T> all(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }
}
