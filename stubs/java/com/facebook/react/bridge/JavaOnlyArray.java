// Stand-in for React Native (its runtime is a JavaScript engine over native code that cannot run on the JVM), written from its callers here.
package com.facebook.react.bridge;

import java.util.List;

/** A ReadableArray over a list of strings, numbers, booleans, nulls and ReadableMaps. */
public class JavaOnlyArray implements ReadableArray {
    private final List<?> mValues;

    public JavaOnlyArray(List<?> values) {
        mValues = values;
    }

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public String getString(int index) {
        return (String) mValues.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mValues.get(index);
    }
}
