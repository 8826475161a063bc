/*
 * Stand-in for React Native's bridge (react-android is not served here, and its maps and JS
 * instance are native code): only the members that CezarVpnModule, CezarVpnPackage, the example
 * and the tests call.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/** An ActivityEventListener that ignores every result unless a subclass overrides it. */
public class BaseActivityEventListener implements ActivityEventListener {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
}
