/*
 * Stand-in for React Native's bridge (react-android is not served here, and its maps and JS
 * instance are native code): only the members that CezarVpnModule, CezarVpnPackage, the example
 * and the tests call.
 */
package com.facebook.react.bridge;

/** A map handed to JS. */
public interface WritableMap {
    void putString(String key, String value);

    /**
     * React Native's WritableMap inherits getString from ReadableMap.
     */
    String getString(String name);
}
