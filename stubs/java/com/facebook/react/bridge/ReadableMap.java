// Stand-in for React Native (its runtime is a JavaScript engine over native code that cannot run on the JVM), written from its callers here.
package com.facebook.react.bridge;

/** An object handed over from JavaScript. */
public interface ReadableMap {
    String getString(String name);

    int getInt(String name);
}
