// Stand-in for React Native (its runtime is a JavaScript engine over native code that cannot run on the JVM), written from its callers here.
package com.facebook.react.bridge;

/** A promise that keeps how it was settled, for the callers that play JavaScript's part. */
public class PromiseImpl implements Promise {
    public volatile boolean settled;
    public volatile Object value;
    public volatile String code;
    public volatile String message;

    @Override
    public void resolve(Object value) {
        this.value = value;
        settled = true;
    }

    @Override
    public void reject(String code, String message) {
        this.code = code;
        this.message = message;
        settled = true;
    }

    @Override
    public String toString() {
        return !settled ? "pending" : code == null ? "resolve " + value : "reject " + code + " " + message;
    }
}
