// Stand-in for React Native (its runtime is a JavaScript engine over native code that cannot run on the JVM), written from its callers here.
package com.facebook.react;

/** The application that owns the React host. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
