/*
 * Drives the app from a text script under Robolectric. App prepares the SDK data and the saved
 * account before MainApplication starts. run builds MainActivity and passes each script line to
 * call, which finds the named @ReactMethod by reflection, converts the JSON arguments with convert
 * and supplies a promise. After every call, settle pumps the main looper, waits for the promise
 * and keeps stack in step with started and finishing activities, so later calls see the screens
 * that earlier ones opened.
 */
package com.zalnedor.chengxin;

import static android.os.Looper.getMainLooper;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.devio.rn.splashscreen.SplashScreen;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: MainApplication and MainActivity run under Robolectric, and this plays
 * JavaScript's part. Each line of the file named by -Dcalls (default src/example/calls.txt) is
 * a call such as {@code GroupModule.createGroup("Friends", ["bob","carol"], 0)}, printed with
 * "resolve <value>", "reject <code> <message>" or "done", or {@code prefs <key> <value>}, which
 * saves a value as JavaScript's shared preferences do. Events print as "event <name> <data>",
 * started activities as "activity <name> <extras>", toasts as "toast <text>".
 * -Daccount=accid:token saves the account that the app logs in with at start. Each run starts
 * from the SDK's sample data: -Dsample (default stubs/nim-data.json) is copied to the SDK's data
 * file, -Dnim.data (default target/nim-data.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostExample.App.class)
public class HostExample {
    /**
     * Group 1 is the module and group 2 the method. Group 3 runs up to the last ')' because .* is
     * greedy, so brackets and parentheses inside the arguments stay whole; e.g.
     * createGroup("Friends", ["bob","carol"], 0) gives group 3 = "Friends", ["bob","carol"], 0.
     */
    private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)\\s*;?");
    private static final String PREFS = "react-native-sharepreference";
    /**
     * Activities opened so far, bottom first; settle pushes newly started ones and pops finishing
     * ones, and the last entry is treated as the screen on top.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** MainApplication on a device that holds the SDK's data and, if given, a saved account. */
    public static class App extends MainApplication {
        @Override
        public void onCreate() {
            // Runs before super.onCreate so MainApplication's start-up finds a fresh copy of the
            // sample data and the saved account already in place.
            try {
                String data = System.getProperty("nim.data", "target/nim-data.json");
                Files.copy(Paths.get(System.getProperty("sample", "stubs/nim-data.json")), Paths.get(data), REPLACE_EXISTING);
                // Writing the resolved path back makes the default target/nim-data.json visible to
                // anything that later reads the nim.data property.
                System.setProperty("nim.data", data);
                String account = System.getProperty("account");
                if (account != null) {
                    // The limit of 2 keeps any further colons in the token, e.g. alice:a:b gives
                    // accid alice and token a:b; a value without a colon has no parts[1], and
                    // start-up fails with the RuntimeException below.
                    String[] parts = account.split(":", 2);
                    // commit rather than apply, so the value is written before start-up reads the
                    // preferences.
                    getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString("user_info_key",
                            new JSONObject().put("accid", parts[0]).put("accToken", parts[1]).toString()).commit();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            super.onCreate();
        }
    }

    @Test
    public void run() throws Exception {
        ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        // Registered before MainActivity is built, so events sent during start-up are printed too.
        host.getReactContext().addEventListener((name, data) -> System.out.println("event " + name + " " + data));
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        SplashScreen.hide(stack.get(0).get());
        // With no promise, settle runs three rounds; a toast count of 0 means any toast shown
        // during start-up is printed.
        settle(null, 0);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "src/example/calls.txt")))) {
            line = line.trim();
            // Blank lines and # comments are skipped without being echoed.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            Matcher call = CALL.matcher(line);
            // Checked before the call pattern; a split limit of 3 keeps spaces in the value, e.g.
            // prefs name Ann Lee stores "Ann Lee" under name.
            if (line.startsWith("prefs ")) {
                String[] parts = line.split("\\s+", 3);
                RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, 0).edit().putString(parts[1], parts[2]).commit();
            } else if (!call.matches()) {
                System.out.println("error: not Module.method(arguments)");
            } else {
                // Wrapping group 3 in brackets parses the argument list as one JSON array; an
                // empty list () becomes [] with length 0.
                call(host, call.group(1), call.group(2), new JSONArray("[" + call.group(3) + "]"));
            }
        }
    }

    private void call(ReactNativeHost host, String moduleName, String methodName, JSONArray args) throws Exception {
        for (NativeModule module : host.getNativeModules()) {
            if (!module.getName().equals(moduleName)) continue;
            for (Method method : module.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                boolean withPromise = types.length > 0 && types[types.length - 1] == Promise.class;
                if (!method.isAnnotationPresent(ReactMethod.class) || !method.getName().equals(methodName)
                        || types.length - (withPromise ? 1 : 0) != args.length()) continue;
                Object[] values = new Object[types.length];
                PromiseImpl promise = withPromise ? new PromiseImpl() : null;
                // Counted before the invocation so settle reports only a toast shown by this call.
                int toasts = ShadowToast.shownToastCount();
                // Arguments are converted by position against the declared parameter types; the
                // promise always takes the last slot.
                for (int i = 0; i < args.length(); i++) values[i] = convert(args.get(i), types[i]);
                if (withPromise) values[args.length()] = promise;
                try {
                    // Exceptions thrown by the method itself are printed, and the call still
                    // settles and prints its result line.
                    method.invoke(module, values);
                } catch (InvocationTargetException e) {
                    System.out.println("error: " + e.getCause());
                }
                settle(promise, toasts);
                // Methods without a Promise print done; otherwise the promise's own text is
                // printed.
                System.out.println(promise == null ? "done" : promise.toString());
                return;
            }
            System.out.println("error: " + moduleName + " has no method " + methodName + " for " + args.length() + " arguments");
            return;
        }
        System.out.println("error: no module " + moduleName);
    }

    /** Runs the main looper and waits for other threads until the promise settles, then starts and ends activities; prints a toast shown since the count of toasts was {@code toasts}. */
    private void settle(PromiseImpl promise, int toasts) throws Exception {
        // i == 0 forces one round even for an already settled promise. Without a promise, three
        // rounds run (about 300 ms); with one, the loop runs until the promise settles or for at
        // most 50 rounds, about 5 s of sleeping.
        for (int i = 0; i == 0 || i < 50 && (promise == null ? i < 3 : !promise.settled); i++) {
            // Idling before and after the pause runs main-thread work that is already queued, then
            // whatever background threads posted during the 100 ms.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("activity " + (intent.getComponent() == null ? intent.getAction() + " " + intent.getData()
                        : intent.getComponent().getShortClassName() + " " + text(intent.getExtras())));
                // Intents without a component, such as a view action, are printed only and start
                // no activity.
                if (intent.getComponent() == null) continue;
                // Pause the old activity, set up the new one, then stop the old one: the order
                // Android uses when one activity covers another.
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                below.pause();
                stack.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
                below.stop();
            }
            // Loops so that a chain of finishing activities unwinds; the activity revealed
            // underneath is restarted and resumed.
            while (stack.size() > 0 && stack.get(stack.size() - 1).get().isFinishing()) {
                System.out.println("finish " + stack.get(stack.size() - 1).get().getLocalClassName());
                stack.remove(stack.size() - 1).pause().stop().destroy();
                if (stack.size() > 0) stack.get(stack.size() - 1).restart().resume();
            }
        }
        // Only the latest toast's text prints, even if several were shown since the count was
        // taken.
        if (ShadowToast.shownToastCount() > toasts) System.out.println("toast " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Arrays and objects are converted element by element with Object.class as the target, so
     * nested values keep their parsed JSON types and only top-level values are fitted to the
     * parameter. JSONObject.NULL becomes null at any depth. For an int parameter 2.7 gives 2; for
     * a String parameter 5 gives "5".
     */
    private static Object convert(Object value, Class<?> type) throws Exception {
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(convert(((JSONArray) value).get(i), Object.class));
            return new JavaOnlyArray(list);
        }
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, convert(((JSONObject) value).get(key), Object.class));
            }
            return new JavaOnlyMap(map);
        }
        if (value == JSONObject.NULL) return null;
        if (type == int.class) return ((Number) value).intValue();
        return type == String.class ? String.valueOf(value) : value;
    }

    /**
     * Renders a Bundle as {key=value, ...}, with nested bundles rendered recursively, e.g. {id=7,
     * extra={a=1}}; null and empty bundles both give {}.
     */
    private static String text(Bundle bundle) {
        if (bundle == null) return "{}";
        StringBuilder text = new StringBuilder();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            text.append(text.length() == 0 ? "{" : ", ").append(key).append('=').append(value instanceof Bundle ? text((Bundle) value) : value);
        }
        return text.length() == 0 ? "{}" : text.append('}').toString();
    }
}
