/*
 * Stand-in for React Native's bridge (react-android is not served here, and its maps and JS
 * instance are native code): only the members that CezarVpnModule, CezarVpnPackage, the example
 * and the tests call.
 */
package com.facebook.react.bridge;

/** The JS promise that a @ReactMethod settles once. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, String message, Throwable throwable);
}
