/*
 * Checks VpnTileService, the Quick Settings tile, against Robolectric's VpnManager and
 * ConnectivityManager: the manifest entry that binds it, how it draws the tile, and what a click
 * does with credentials saved through its static helpers. The tile follows the transport of the
 * active network, not the profile state, so tests set that transport with setActiveNetworkVpn and
 * check the profile separately.
 */
package com.ixdarix.cezarvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.VpnManager;
import android.net.VpnProfileState;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VpnTileServiceTest {

    private Application app;
    private VpnManager vpnManager;
    private VpnTileService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        vpnManager = app.getSystemService(VpnManager.class);
        service = Robolectric.buildService(VpnTileService.class).create().get();
        // Every test starts with the active network on Wi-Fi.
        setActiveNetworkVpn(false);
    }

    /** Makes the active network a VPN, or Wi-Fi, as Android reports it. */
    static void setActiveNetworkVpn(boolean vpn) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A fresh capabilities object carries only the one transport and replaces what the active
        // network reported before; CezarVpnExample calls this too, so its tile and status see the
        // same network.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(vpn ? NetworkCapabilities.TRANSPORT_VPN : NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private void assertTile(int state, String subtitle) {
        Tile tile = service.getQsTile();
        assertEquals("CezarVPN", tile.getLabel());
        assertEquals(state, tile.getState());
        assertEquals(subtitle, tile.getSubtitle());
    }

    @Test
    public void manifestBindsTheTileToVpnTileService() {
        // Resolves the tile action within this package through the manifest Robolectric loads;
        // exactly one service must answer, guarded by the bind permission.
        Intent intent = new Intent(TileService.ACTION_QS_TILE).setPackage("com.ixdarix.cezarvpn");
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
        assertEquals(1, found.size());
        assertEquals(VpnTileService.class.getName(), found.get(0).serviceInfo.name);
        assertEquals(Manifest.permission.BIND_QUICK_SETTINGS_TILE, found.get(0).serviceInfo.permission);
    }

    @Test
    public void startListeningShowsTheActiveNetwork() {
        // On Wi-Fi the tile is inactive; switching the transport to VPN and listening again makes
        // it active without any profile.
        service.onStartListening();
        assertTile(Tile.STATE_INACTIVE, "Disconnected");

        setActiveNetworkVpn(true);
        service.onStartListening();
        assertTile(Tile.STATE_ACTIVE, "Connected");
    }

    @Test
    public void clickConnectsWithSavedCredentials() {
        VpnTileService.saveCredentials(app, "vpn.example.org", "alice", "secret");
        service.onClick();

        // The click starts the profile and shows Connecting... at once, before the network
        // changes.
        assertEquals(VpnProfileState.STATE_CONNECTED, vpnManager.getProvisionedVpnProfileState().getState());
        assertEquals(Tile.STATE_ACTIVE, service.getQsTile().getState());
        assertEquals("Connecting...", service.getQsTile().getSubtitle());

        setActiveNetworkVpn(true);
        // Connected appears only after the main looper runs two seconds ahead, so the tile rereads
        // the network in work it posted there.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTile(Tile.STATE_ACTIVE, "Connected");
    }

    @Test
    public void clickStartsTheProfileOnAndroid11() {
        // The click must start the profile on API 30 as well.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        VpnTileService.saveCredentials(app, "vpn.example.org", "alice", "secret");
        service.onClick();
        assertEquals(VpnProfileState.STATE_CONNECTED, vpnManager.getProvisionedVpnProfileState().getState());
    }

    @Test
    public void clickWithoutCredentialsOnlyRefreshes() {
        // With no credentials saved the click provisions nothing and only redraws the tile.
        service.onClick();
        assertNull(vpnManager.getProvisionedVpnProfileState());
        assertTile(Tile.STATE_INACTIVE, "Disconnected");

        VpnTileService.saveCredentials(app, "vpn.example.org", "alice", "secret");
        // Cleared credentials count the same as none.
        VpnTileService.clearCredentials(app);
        service.onClick();
        assertNull(vpnManager.getProvisionedVpnProfileState());
        assertTile(Tile.STATE_INACTIVE, "Disconnected");
    }

    @Test
    public void clickOnVpnStopsTheProfile() {
        VpnTileService.saveCredentials(app, "vpn.example.org", "alice", "secret");
        service.onClick();
        setActiveNetworkVpn(true);

        // A click while the active network is a VPN stops the profile, yet the tile stays
        // Connected because the network still reports VPN.
        service.onClick();
        assertEquals(VpnProfileState.STATE_DISCONNECTED, vpnManager.getProvisionedVpnProfileState().getState());
        assertTile(Tile.STATE_ACTIVE, "Connected");
    }
}
