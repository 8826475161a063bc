/*
 * Stand-in for React Native's bridge (react-android is not served here, and its maps and JS
 * instance are native code): only the members that CezarVpnModule, CezarVpnPackage, the example
 * and the tests call.
 */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

    /** The JS module that delivers events to the listeners of DeviceEventEmitter. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
