// Stand-in for React Native (its runtime is a JavaScript engine over native code that cannot run on the JVM), written from its callers here.
package com.facebook.react.bridge;

/** The answer to a JavaScript call: settled once, by resolve or reject. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
