// Stand-in for React Native (its runtime is a JavaScript engine over native code that cannot run on the JVM), written from its callers here.
package com.facebook.react.bridge;

/** An array handed over from JavaScript. */
public interface ReadableArray {
    int size();

    String getString(int index);

    ReadableMap getMap(int index);
}
