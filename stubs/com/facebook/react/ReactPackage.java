/*
 * Stand-in for React Native's bridge (react-android is not served here, and its maps and JS
 * instance are native code): only the members that CezarVpnModule, CezarVpnPackage, the example
 * and the tests call.
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

/** What an app registers with React Native to hand it native modules and view managers. */
public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
