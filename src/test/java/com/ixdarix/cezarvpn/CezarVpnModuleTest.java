/*
 * Drives CezarVpnModule through the ReactApplicationContext a host would use, under Robolectric,
 * and after each call checks three things: the outcome recorded by RecordingPromise, the
 * VpnProfileState of the profile in Robolectric's VpnManager, and the JS events captured as
 * name-plus-status strings. Consent is played by giving VpnManager a consent Intent and then
 * feeding an activity result back through the context; without one, connect goes ahead as if
 * consent were already given.
 */
package com.ixdarix.cezarvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.VpnManager;
import android.net.VpnProfileState;
import android.os.Build;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CezarVpnModuleTest {

    private Application app;
    private VpnManager vpnManager;
    private Activity activity;
    private ReactApplicationContext context;
    /**
     * Each emitted event as "name status", filled by the JS side attached in setUp; the tests
     * compare it in order.
     */
    private final List<String> events = new ArrayList<>();
    private CezarVpnModule module;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        vpnManager = app.getSystemService(VpnManager.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new ReactApplicationContext(app);
        context.onHostResume(activity);
        context.attachJSSide((name, data) -> events.add(name + " " + ((WritableMap) data).getString("status")));
        // Index 0 relies on the package returning the module as its only entry.
        module = (CezarVpnModule) new CezarVpnPackage().createNativeModules(context).get(0);
    }

    private RecordingPromise connect(String server, String username, String password) {
        RecordingPromise promise = new RecordingPromise();
        module.connect(server, username, password, promise);
        return promise;
    }

    private String status() {
        RecordingPromise promise = new RecordingPromise();
        module.getStatus(promise);
        return promise.outcome;
    }

    /**
     * -1 marks that no profile was provisioned at all, which VpnManager reports as null.
     */
    private int profileState() {
        VpnProfileState state = vpnManager.getProvisionedVpnProfileState();
        return state == null ? -1 : state.getState();
    }

    @Test
    public void connectWithConsentGivenStartsTheProfile() {
        assertEquals("CezarVpnModule", module.getName());
        // No consent Intent is configured, so the promise resolves at once.
        assertEquals("resolved true", connect("vpn.example.org", "alice", "secret").outcome);

        assertEquals(VpnProfileState.STATE_CONNECTED, profileState());
        // Only connecting is emitted: connected would come from the network callback, which
        // nothing fires here.
        assertEquals(Arrays.asList("VpnStateChanged connecting"), events);
        assertEquals("resolved connecting", status());
        // connect stores the three values under these keys in the cezarvpn_tile preferences.
        SharedPreferences saved = app.getSharedPreferences("cezarvpn_tile", Context.MODE_PRIVATE);
        assertEquals("vpn.example.org", saved.getString("vpn_server", null));
        assertEquals("alice", saved.getString("vpn_username", null));
        assertEquals("secret", saved.getString("vpn_password", null));
    }

    @Test
    public void connectWaitsForConsentThenStarts() {
        Intent consent = new Intent("consent");
        shadowOf(vpnManager).setProvisionVpnProfileResult(consent);
        RecordingPromise promise = connect("vpn.example.org", "alice", "secret");

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(consent, started.intent);
        // The module starts consent with request code 100 and matches results by that code.
        assertEquals(100, started.requestCode);
        assertNull(promise.outcome);

        // A result for another request code is ignored: the promise stays pending and the
        // provisioned profile is not started.
        context.onActivityResult(activity, 101, Activity.RESULT_OK, null);
        assertNull(promise.outcome);
        assertEquals(VpnProfileState.STATE_DISCONNECTED, profileState());

        context.onActivityResult(activity, 100, Activity.RESULT_OK, null);
        assertEquals("resolved true", promise.outcome);
        assertEquals(VpnProfileState.STATE_CONNECTED, profileState());
    }

    @Test
    public void android11StartsTheProfile() {
        // API 30 is the lowest level with VpnManager; both the direct start and the start after
        // consent must still connect there.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        assertEquals("resolved true", connect("vpn.example.org", "alice", "secret").outcome);
        assertEquals(VpnProfileState.STATE_CONNECTED, profileState());

        // Stops the profile so the second connect, now given a consent Intent, has to wait for the
        // result.
        module.disconnect(new RecordingPromise());
        shadowOf(vpnManager).setProvisionVpnProfileResult(new Intent("consent"));
        RecordingPromise promise = connect("vpn.example.org", "alice", "secret");
        context.onActivityResult(activity, 100, Activity.RESULT_OK, null);
        assertEquals("resolved true", promise.outcome);
        assertEquals(VpnProfileState.STATE_CONNECTED, profileState());
    }

    @Test
    public void refusedConsentRejects() {
        shadowOf(vpnManager).setProvisionVpnProfileResult(new Intent("consent"));
        RecordingPromise promise = connect("vpn.example.org", "alice", "secret");

        // RESULT_CANCELED rejects with VPN_DENIED, emits disconnected after connecting, and leaves
        // the profile provisioned but stopped.
        context.onActivityResult(activity, 100, Activity.RESULT_CANCELED, null);
        assertEquals("rejected VPN_DENIED: VPN permission was denied by user", promise.outcome);
        assertEquals(Arrays.asList("VpnStateChanged connecting", "VpnStateChanged disconnected"), events);
        assertEquals(VpnProfileState.STATE_DISCONNECTED, profileState());
    }

    @Test
    public void connectErrorsReject() {
        // A null activity clears the current one for this call only; the next line restores it.
        context.onHostResume(null);
        assertEquals("rejected NO_ACTIVITY: No current activity", connect("vpn.example.org", "alice", "secret").outcome);
        context.onHostResume(activity);

        // An empty server and a null password both reject before anything is provisioned, and the
        // failure sets the status to error.
        assertTrue(connect("", "alice", "secret").outcome.startsWith("rejected CONNECT_ERROR"));
        assertEquals("resolved error", status());
        assertTrue(connect("vpn.example.org", "alice", null).outcome.startsWith("rejected CONNECT_ERROR"));
        assertEquals(-1, profileState());

        int sdk = Build.VERSION.SDK_INT;
        // API 29 predates VpnManager, so connect must reject with UNSUPPORTED; the finally block
        // puts the real level back so the rest of the test runs at it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            assertTrue(connect("vpn.example.org", "alice", "secret").outcome.startsWith("rejected UNSUPPORTED"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(-1, profileState());
    }

    @Test
    public void disconnectStopsTheProfile() {
        connect("vpn.example.org", "alice", "secret");
        RecordingPromise promise = new RecordingPromise();
        module.disconnect(promise);

        assertEquals("resolved true", promise.outcome);
        assertEquals(VpnProfileState.STATE_DISCONNECTED, profileState());
        // Disconnect emits disconnecting and then disconnected itself, without any network event.
        assertEquals(Arrays.asList("VpnStateChanged connecting", "VpnStateChanged disconnecting",
            "VpnStateChanged disconnected"), events);
        assertEquals("resolved disconnected", status());
    }

    @Test
    public void vpnNetworkCallbackTracksTheStatus() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The module registers this callback when it is built, before any connect call.
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();
        Network vpn = cm.getActiveNetwork();

        callback.onAvailable(vpn);
        // The repeated onAvailable emits nothing, since the status is already connected.
        callback.onAvailable(vpn);
        callback.onLost(vpn);
        assertEquals(Arrays.asList("VpnStateChanged connected", "VpnStateChanged disconnected"), events);

        // With the JS side detached, events are dropped but getStatus still follows the last
        // network event.
        context.attachJSSide(null);
        callback.onAvailable(vpn);
        assertEquals(2, events.size());
        assertEquals("resolved connected", status());
    }
}
