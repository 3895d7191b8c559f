// Stand-in for React Native (its runtime is a JavaScript engine over native code that cannot run on the JVM), written from its callers here.
package com.facebook.react.bridge;

import java.util.Map;

/** A ReadableMap over a map of strings, numbers, booleans, nulls and nested values. */
public class JavaOnlyMap implements ReadableMap {
    private final Map<String, ?> mValues;

    public JavaOnlyMap(Map<String, ?> values) {
        mValues = values;
    }

    @Override
    public String getString(String name) {
        return (String) mValues.get(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) mValues.get(name)).intValue();
    }
}
