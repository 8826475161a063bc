/*
 * Runs the whole VPN flow once as a printed demo, not an assertion test: it wires a
 * ReactApplicationContext to an activity and a printing JS side, connects with credentials from
 * system properties, plays the consent answer, then fakes Android's VPN network events so
 * getStatus and the events follow them. Disconnect and a Quick Settings tile click come last,
 * reading the network that reportNetwork left.
 */
package com.ixdarix.cezarvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.VpnManager;
import android.net.VpnProfileState;
import android.service.quicksettings.Tile;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The example: does React Native's part of the app under Robolectric and calls the module as JS
 * would, then clicks the Quick Settings tile. Run it with
 * mvn -q test -Dtest=CezarVpnExample -Dserver=... -Dusername=... -Dpassword=... -Dconsent=granted|refused
 */
@RunWith(RobolectricTestRunner.class)
public class CezarVpnExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Without a resumed activity connect rejects with NO_ACTIVITY, as CezarVpnModuleTest
        // expects.
        context.onHostResume(activity);
        // The lambda acts as RCTDeviceEventEmitter: each event the module emits arrives with a map
        // whose status is printed.
        context.attachJSSide((name, data) ->
            System.out.println("JS heard " + name + ": " + ((WritableMap) data).getString("status")));

        // Stays null if no module has that name, and connect below would then throw
        // NullPointerException.
        CezarVpnModule module = null;
        for (NativeModule candidate : new CezarVpnPackage().createNativeModules(context)) {
            if (candidate.getName().equals("CezarVpnModule")) module = (CezarVpnModule) candidate;
        }

        // Android asks the user for VPN consent on the first connect.
        VpnManager vpnManager = app.getSystemService(VpnManager.class);
        // With a consent Intent set, connect starts it for result and leaves the promise pending.
        shadowOf(vpnManager).setProvisionVpnProfileResult(new Intent("consent"));
        RecordingPromise connect = new RecordingPromise();
        module.connect(System.getProperty("server"), System.getProperty("username"),
            System.getProperty("password"), connect);
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        if (consent != null) {
            boolean granted = "granted".equals(System.getProperty("consent"));
            System.out.println("user " + (granted ? "grants" : "refuses") + " VPN consent");
            // Returning the module's own request code lets its listener match the result; any
            // consent value but granted counts as a refusal.
            context.onActivityResult(activity, consent.requestCode,
                granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        }
        System.out.println("connect: " + connect.outcome);

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        Network network = cm.getActiveNetwork();
        VpnProfileState profile = vpnManager.getProvisionedVpnProfileState();
        // Only a started profile gets the network events, so a refused or failed connect skips
        // both reportNetwork calls.
        boolean up = profile != null && profile.getState() == VpnProfileState.STATE_CONNECTED;
        if (up) reportNetwork(cm, network, true);
        printStatus(module);
        RecordingPromise disconnect = new RecordingPromise();
        module.disconnect(disconnect);
        System.out.println("disconnect: " + disconnect.outcome);
        if (up) reportNetwork(cm, network, false);
        printStatus(module);

        // A separately built service; it shares the application, so it sees the network and saved
        // credentials that the module run left.
        VpnTileService tile = Robolectric.buildService(VpnTileService.class).create().get();
        tile.onStartListening();
        tile.onClick();
        Tile qsTile = tile.getQsTile();
        System.out.println("tile " + qsTile.getLabel() + ": "
            + (qsTile.getState() == Tile.STATE_ACTIVE ? "active" : "inactive") + ", " + qsTile.getSubtitle());
    }

    /** Reports the VPN network coming up or going away, as Android does. */
    private static void reportNetwork(ConnectivityManager cm, Network network, boolean vpn) {
        System.out.println("Android: VPN network " + (vpn ? "up" : "down"));
        // Capabilities change before the callbacks run, so anything reading the active network
        // inside them sees the new transport.
        VpnTileServiceTest.setActiveNetworkVpn(vpn);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (vpn) callback.onAvailable(network); else callback.onLost(network);
        }
    }

    private static void printStatus(CezarVpnModule module) {
        RecordingPromise status = new RecordingPromise();
        module.getStatus(status);
        System.out.println("getStatus: " + status.outcome);
    }
}
