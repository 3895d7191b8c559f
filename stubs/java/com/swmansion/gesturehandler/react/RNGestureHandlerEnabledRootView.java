// Stand-in for React Native's gesture-handler plug-in (React Native's runtime is a JavaScript engine over native code that cannot run on the JVM), written from its callers here.
package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

/** A root view that would route gestures to JavaScript's handlers. */
public class RNGestureHandlerEnabledRootView extends ReactRootView {
    public RNGestureHandlerEnabledRootView(Context context) {
        super(context);
    }
}
