// Stand-in for React Native (its runtime is a JavaScript engine over native code that cannot run on the JVM), written from its callers here.
package com.facebook.react.bridge;

/** A Java module that JavaScript reaches by its name. */
public interface NativeModule {
    String getName();

    void initialize();
}
