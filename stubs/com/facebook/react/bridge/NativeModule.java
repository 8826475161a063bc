/*
 * Stand-in for React Native's bridge (react-android is not served here, and its maps and JS
 * instance are native code): only the members that CezarVpnModule, CezarVpnPackage, the example
 * and the tests call.
 */
package com.facebook.react.bridge;

/** A Java module that JS reaches under its name. */
public interface NativeModule {
    String getName();
}
