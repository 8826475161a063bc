/*
 * Gives React Native one CezarVpnModule per createNativeModules call, built fresh over the context
 * passed in, so each call yields a separate module object with its own state.
 */
package com.ixdarix.cezarvpn;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The package that the app registers with React Native. It hands CezarVpnModule to JS and has no
 * views.
 */
public class CezarVpnPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new CezarVpnModule(reactContext));
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // Empty list, so the package contributes no native views.
        return Collections.emptyList();
    }
}
