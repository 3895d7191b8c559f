/*
 * Lazily loads one shared settings object. The first call to get opens env.properties from the
 * app's assets as UTF-8 and fills Common's annotated public fields by reflection; later calls
 * return the same object. It reads assets through MainApplication.mainApplication, so get works
 * only after MainApplication.onCreate has set that field.
 */
package com.zalnedor.chengxin.config;

import com.zalnedor.chengxin.MainApplication;
import com.zalnedor.chengxin.config.annotation.Value;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * App settings, read once from assets/env.properties: each field marked with @Value takes the value
 * of the key its name gives (an absent key reads as empty).
 */
public class EnvConfig {
    private static final String FILE = "env.properties";
    /**
     * Stays null if loading throws, so the next get tries again.
     */
    private static EnvConfig instance;

    public final Common common = new Common();

    public static class Common {
        @Value(name = "WeChatAppId")
        public String WeChatAppId;
        @Value(name = "UMKey")
        public String UMKey;
        @Value(name = "wechatKey")
        public String wechatKey;
        @Value(name = "wechatSecret")
        public String wechatSecret;
        @Value(name = "QQzoneId")
        public String QQzoneId;
        @Value(name = "QQzoneKey")
        public String QQzoneKey;
        @Value(name = "sinaWeiboKey")
        public String sinaWeiboKey;
        @Value(name = "sinaWeiboSecret")
        public String sinaWeiboSecret;
        @Value(name = "AliAppId")
        public String AliAppId;
        /** The app's backend, e.g. http://127.0.0.1:8765 */
        @Value(name = "apiHost")
        public String apiHost;
        /** The map web service. */
        @Value(name = "mapHost")
        public String mapHost;
    }

    /**
     * synchronized so that two first calls cannot load twice or see a half-built instance.
     */
    public static synchronized EnvConfig get() {
        if (instance == null) {
            EnvConfig config = new EnvConfig();
            Properties properties = new Properties();
            try (InputStream in = MainApplication.mainApplication.getAssets().open(FILE)) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (Field field : Common.class.getFields()) {
                    Value value = field.getAnnotation(Value.class);
                    if (value != null) {
                        // An empty name falls back to the field's own name.
                        String name = value.name().isEmpty() ? field.getName() : value.name();
                        field.set(config.common, properties.getProperty(name, "").trim());
                    }
                }
            } catch (IOException | IllegalAccessException e) {
                // A missing file and an inaccessible field both surface as IllegalStateException.
                throw new IllegalStateException("cannot read " + FILE, e);
            }
            instance = config;
        }
        return instance;
    }
}
