// Stand-in for the NetEase IM SDK: the device and the cloud in one store, kept in a JSON file.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    public static JSONObject db = new JSONObject();
    /** The account this device is logged in with, null when none. */
    public static String me;
    public static StatusCode status = StatusCode.UNLOGIN;
    public static Context context;
    public static StatusBarNotificationConfig notifyConfig;
    public static boolean notifyOn;
    public static MsgAttachmentParser parser;
    public static final List<IMMessageFilter> filters = new ArrayList<>();
    private static final Map<String, List<Observer>> observers = new HashMap<>();
    private static File file;
    private static Handler main;

    private Store() {
    }

    /** Forgets all state, then reads the file (an absent file gives an empty store). */
    static void reset(Context c, File f) {
        context = c;
        file = f;
        me = null;
        status = StatusCode.UNLOGIN;
        notifyConfig = null;
        notifyOn = false;
        parser = null;
        filters.clear();
        observers.clear();
        main = new Handler(Looper.getMainLooper());
        try {
            db = f.exists() ? JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (db == null) db = new JSONObject();
    }

    public static void save() {
        if (file == null) return;
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(file.toPath(), JSON.toJSONString(db, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves, then answers result. */
    public static <T> InvocationFuture<T> done(T result) {
        save();
        return InvocationFuture.ok(result);
    }

    public static JSONObject obj(JSONObject parent, String key) {
        if (key == null) return new JSONObject();
        JSONObject o = parent.getJSONObject(key);
        if (o == null) parent.put(key, o = new JSONObject());
        return o;
    }

    public static JSONArray arr(JSONObject parent, String key) {
        if (key == null) return new JSONArray();
        JSONArray a = parent.getJSONArray(key);
        if (a == null) parent.put(key, a = new JSONArray());
        return a;
    }

    /** This account's device data: msgs, recents, known (accounts fetched). */
    public static JSONObject local() {
        return obj(obj(db, "local"), me);
    }

    public static JSONObject user(String account) {
        return account == null ? null : obj(db, "users").getJSONObject(account);
    }

    public static JSONObject find(JSONArray a, String key, Object value) {
        for (Object o : a) {
            if (String.valueOf(value).equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        }
        return null;
    }

    public static long nextId() {
        long n = db.getLongValue("seq") + 1;
        db.put("seq", n);
        return n;
    }

    public static void sysMsg(String type, String from, String to, String target, String content) {
        arr(db, "sysmsgs").add(new JSONObject().fluentPut("id", nextId()).fluentPut("type", type).fluentPut("from", from)
                .fluentPut("to", to).fluentPut("target", target).fluentPut("content", content).fluentPut("status", "init")
                .fluentPut("time", System.currentTimeMillis()));
    }

    /** A system message still waiting (status init); a null to/target matches any. */
    public static JSONObject pending(String type, String from, String to, String target) {
        for (Object o : arr(db, "sysmsgs")) {
            JSONObject s = (JSONObject) o;
            if (type.equals(s.getString("type")) && "init".equals(s.getString("status")) && String.valueOf(from).equals(s.getString("from"))
                    && (to == null || to.equals(s.getString("to"))) && (target == null || target.equals(s.getString("target")))) return s;
        }
        return null;
    }

    public static void post(Runnable r) {
        if (main == null) main = new Handler(Looper.getMainLooper());
        main.post(r);
    }

    public static void observe(String kind, Observer<?> observer, boolean register) {
        List<Observer> l = observers.computeIfAbsent(kind, k -> new ArrayList<>());
        l.remove(observer);
        if (register) l.add(observer);
    }

    @SuppressWarnings("unchecked")
    public static void tell(String kind, Object event) {
        for (Observer o : new ArrayList<>(observers.getOrDefault(kind, Collections.emptyList()))) {
            post(() -> o.onEvent(event));
        }
    }
}
