/*
 * Stand-in for React Native's bridge (react-android is not served here, and its maps and JS
 * instance are native code): only the members that CezarVpnModule, CezarVpnPackage, the example
 * and the tests call.
 */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class Arguments {

    /** A map that JS receives as an object; it can be read back on the Java side. */
    public static WritableMap createMap() {
        // A HashMap-backed map here; React Native's createMap returns a native-backed map.
        return new WritableMap() {
            private final Map<String, Object> values = new HashMap<>();

            @Override
            public void putString(String key, String value) {
                values.put(key, value);
            }

            @Override
            public String getString(String name) {
                return (String) values.get(name);
            }
        };
    }
}
