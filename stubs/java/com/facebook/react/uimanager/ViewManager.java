// Stand-in for React Native (its runtime is a JavaScript engine over native code that cannot run on the JVM), written from its callers here.
package com.facebook.react.uimanager;

/** A native view type offered to JavaScript. */
public abstract class ViewManager {
}
