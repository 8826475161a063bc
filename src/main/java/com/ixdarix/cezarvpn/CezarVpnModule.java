/*
 * Bridges JavaScript calls to Android's VpnManager to set up, start and stop an IKEv2 profile with
 * username and password login, and reports VPN state to JavaScript as "VpnStateChanged" events.
 * connect builds the profile and saves the credentials for VpnTileService. It then either starts
 * the profile at once or shows the system consent dialog; the activity listener receives the
 * dialog's result and settles the held promise. A network callback registered in the constructor
 * watches VPN networks, and every status change goes through updateStatus, which emits only when
 * the value actually changes.
 */
package com.ixdarix.cezarvpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Ikev2VpnProfile;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.VpnManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class CezarVpnModule extends ReactContextBaseJavaModule {

    /**
     * Tags the consent dialog started in connect, so onActivityResult acts only on that result and
     * ignores all other request codes.
     */
    private static final int VPN_CONSENT_REQUEST = 100;

    /**
     * getStatus reads this without the lock that updateStatus writes under, so volatile makes the
     * latest write visible.
     */
    private volatile String currentStatus = "disconnected";
    /**
     * Promise of a connect call that is waiting on the consent dialog; it is set to null once
     * settled, so no promise is settled twice.
     */
    private Promise pendingPromise;
    private ConnectivityManager.NetworkCallback vpnCallback;

    private final ActivityEventListener activityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (requestCode == VPN_CONSENT_REQUEST) {
                // With consent granted the promise resolves true, or rejects with CONNECT_ERROR
                // and status "error" if starting the profile throws.
                if (resultCode == Activity.RESULT_OK) {
                    // User gave consent - now call VpnManager to actually start
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // connect only reaches the dialog on Android 11 and later, so this check
                        // mirrors its version check.
                        try {
                            VpnManager vpnManager = (VpnManager) activity.getSystemService(Context.VPN_MANAGEMENT_SERVICE);
                            if (vpnManager != null) {
                                vpnManager.startProvisionedVpnProfile();
                            }
                        } catch (Exception e) {
                            // The promise is rejected and cleared here, so the resolve below is
                            // skipped after a failed start.
                            updateStatus("error");
                            if (pendingPromise != null) {
                                pendingPromise.reject("CONNECT_ERROR", e.getMessage(), e);
                                pendingPromise = null;
                            }
                        }
                    }
                    // Status is not set to "connected" here; the network callback does that once
                    // the VPN network actually appears.
                    if (pendingPromise != null) {
                        pendingPromise.resolve(true);
                        pendingPromise = null;
                    }
                } else {
                    // Denial replaces the "connecting" status set in connect with "disconnected"
                    // and emits that change.
                    updateStatus("disconnected");
                    if (pendingPromise != null) {
                        pendingPromise.reject("VPN_DENIED", "VPN permission was denied by user");
                        pendingPromise = null;
                    }
                }
            }
        }
    };

    CezarVpnModule(ReactApplicationContext context) {
        super(context);
        // Registered at construction, so the consent result of any later connect reaches this
        // module.
        context.addActivityEventListener(activityEventListener);
        // Any VPN network on the device drives the status, including one started from the tile
        // rather than through connect.
        registerVpnNetworkCallback(context);
    }

    @NonNull
    @Override
    public String getName() {
        return "CezarVpnModule";
    }

    private void registerVpnNetworkCallback(ReactApplicationContext context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service no callback exists, and status changes only through
        // connect and disconnect.
        if (cm == null) return;

        // Default requests require NOT_VPN, which VPN networks lack, so it must be removed or no
        // VPN network would ever match.
        NetworkRequest request = new NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build();

        vpnCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                updateStatus("connected");
            }

            @Override
            public void onLost(@NonNull Network network) {
                updateStatus("disconnected");
            }
        };

        // If registration fails the module still works, but "connected" is then never emitted.
        try {
            cm.registerNetworkCallback(request, vpnCallback);
        } catch (Exception e) {
            // Ignore if registration fails
        }
    }

    /**
     * Synchronized so the network callback thread and the bridge thread cannot both pass the
     * equality check; a repeated value such as a second "connected" returns early and emits
     * nothing.
     */
    private synchronized void updateStatus(String status) {
        if (status.equals(currentStatus)) return;
        currentStatus = status;
        WritableMap params = Arguments.createMap();
        params.putString("status", status);
        sendEvent("VpnStateChanged", params);
    }

    @ReactMethod
    public void connect(String server, String username, String password, Promise promise) {
        // VpnManager and Ikev2VpnProfile exist only from Android 11, so older devices are rejected
        // before touching them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            promise.reject("UNSUPPORTED", "Programmatic IKEv2 VPN requires Android 11+. Please set up the VPN manually in Settings \u2192 Network \u2192 VPN.");
            return;
        }

        // The activity supplies the system service and launches the consent dialog.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "No current activity");
            return;
        }

        try {
            // Build the IKEv2 VPN profile
            Ikev2VpnProfile.Builder builder = new Ikev2VpnProfile.Builder(server, username);
            builder.setAuthUsernamePassword(username, password, null);
            // These settings match those in VpnTileService.connectVpn, so the tile rebuilds the
            // same profile.
            builder.setBypassable(false);
            builder.setMetered(false);
            builder.setMaxMtu(1400);

            Ikev2VpnProfile profile = builder.build();

            VpnManager vpnManager = (VpnManager) activity.getSystemService(Context.VPN_MANAGEMENT_SERVICE);
            if (vpnManager == null) {
                promise.reject("NO_VPN_MANAGER", "VPN Manager not available on this device");
                return;
            }

            // Set before setting up the profile, so JavaScript sees "connecting" while the dialog
            // is open; failures below change it to "error".
            updateStatus("connecting");
            // Saved before consent is asked, so the tile keeps these credentials even if the user
            // then denies.
            VpnTileService.saveCredentials(activity, server, username, password);

            // provisionVpnProfile returns null if already granted, or an Intent to show the dialog
            Intent vpnIntent = vpnManager.provisionVpnProfile(profile);

            // A non-null Intent means consent is still needed, so resolving is deferred to
            // onActivityResult.
            if (vpnIntent != null) {
                // Need user consent - show system VPN dialog. A connect still waiting for an
                // earlier dialog is rejected, as only the newest promise is settled.
                if (pendingPromise != null) {
                    pendingPromise.reject("CONNECT_ERROR", "Replaced by a newer connect call");
                }
                pendingPromise = promise;
                activity.startActivityForResult(vpnIntent, VPN_CONSENT_REQUEST);
            } else {
                // Already granted - start immediately
                vpnManager.startProvisionedVpnProfile();
                // Resolves once the start has been requested; "connected" arrives later from the
                // network callback.
                promise.resolve(true);
            }

        } catch (SecurityException e) {
            // SecurityException is caught before the general Exception so that it gets its own
            // error code.
            updateStatus("error");
            promise.reject("SECURITY_ERROR", "VPN permission denied: " + e.getMessage(), e);
        } catch (Exception e) {
            updateStatus("error");
            promise.reject("CONNECT_ERROR", e.getMessage(), e);
        }
    }

    @ReactMethod
    public void disconnect(Promise promise) {
        // Below Android 11 connect never starts anything, so there is nothing to stop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            promise.resolve(true);
            return;
        }

        try {
            Activity activity = getCurrentActivity();
            // Without an activity or a VPN manager nothing is stopped, yet the status is still
            // reported as "disconnected".
            if (activity != null) {
                VpnManager vpnManager = (VpnManager) activity.getSystemService(Context.VPN_MANAGEMENT_SERVICE);
                if (vpnManager != null) {
                    updateStatus("disconnecting");
                    // Android 13 can stop the profile while keeping it; earlier versions can only
                    // delete it, and connect sets it up again each time.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        vpnManager.stopProvisionedVpnProfile();
                    } else {
                        vpnManager.deleteProvisionedVpnProfile();
                    }
                }
            }
            // Reported without waiting for onLost, so the callback's later "disconnected" becomes
            // a duplicate and is dropped.
            updateStatus("disconnected");
            promise.resolve(true);
        } catch (Exception e) {
            updateStatus("disconnected");
            promise.reject("DISCONNECT_ERROR", e.getMessage(), e);
        }
    }

    @ReactMethod
    public void getStatus(Promise promise) {
        // Returns the last recorded value, which lets JavaScript catch up on any events it missed.
        promise.resolve(currentStatus);
    }

    private void sendEvent(String eventName, WritableMap params) {
        ReactApplicationContext context = getReactApplicationContext();
        // Events are dropped while no React instance is active.
        if (context.hasActiveReactInstance()) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
        }
    }

    /**
     * These no-op methods exist so the JavaScript event emitter can call them; events are sent
     * regardless of listener count.
     */
    @ReactMethod
    public void addListener(String eventName) {}

    @ReactMethod
    public void removeListeners(int count) {}
}
