/*
 * Stand-in for React Native's bridge (react-android is not served here, and its maps and JS
 * instance are native code): only the members that CezarVpnModule, CezarVpnPackage, the example
 * and the tests call.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's Context as React Native's modules see it: the host reports the resumed activity and
 * activity results to it, and it reaches the JS side while one is attached.
 */
public class ReactApplicationContext extends ContextWrapper {
    private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
    private Activity currentActivity;
    private DeviceEventManagerModule.RCTDeviceEventEmitter jsSide;

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    /** Host side: the activity that the user now sees. */
    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    /** Host side: hands an activity's result to every listener. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Host side, in place of React Native's JS instance: attaches the JS side that receives the
     * emitted events, or detaches it with null.
     */
    public void attachJSSide(DeviceEventManagerModule.RCTDeviceEventEmitter jsSide) {
        this.jsSide = jsSide;
    }

    public boolean hasActiveReactInstance() {
        return jsSide != null;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        // Only the attached emitter comes back, so any other interface throws ClassCastException
        // and a detached side gives null; React Native instead builds a proxy for any JS module
        // interface.
        return jsInterface.cast(jsSide);
    }
}
