/*
 * Runs a quick-settings tile that turns the IKEv2 VPN on or off using credentials that
 * CezarVpnModule.connect saved in private shared preferences. A click checks whether the active
 * network is a VPN and then either stops the profile or rebuilds, sets up and starts one. The
 * tile's state and subtitle are refreshed from that same check when listening starts, after each
 * action and two seconds after a connect. clearCredentials removes only the password, which is
 * enough to make connectVpn stop early.
 */
package com.ixdarix.cezarvpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Ikev2VpnProfile;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.VpnManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

public class VpnTileService extends TileService {

    /**
     * The file name and keys are shared by saveCredentials, clearCredentials and connectVpn;
     * renaming any of them strands the stored values.
     */
    private static final String PREFS_NAME = "cezarvpn_tile";
    private static final String KEY_SERVER = "vpn_server";
    private static final String KEY_USERNAME = "vpn_username";
    private static final String KEY_PASSWORD = "vpn_password";

    @Override
    public void onStartListening() {
        super.onStartListening();
        updateTileState();
    }

    @Override
    public void onClick() {
        super.onClick();
        // Below Android 11 a click does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;

        if (isVpnActive()) {
            disconnectVpn();
        } else {
            connectVpn();
        }
    }

    /**
     * Looks only at the active default network, so a VPN from any source counts as active.
     */
    private boolean isVpnActive() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        Network active = cm.getActiveNetwork();
        if (active == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(active);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    private void connectVpn() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String server   = prefs.getString(KEY_SERVER, null);
        String username = prefs.getString(KEY_USERNAME, null);
        String password = prefs.getString(KEY_PASSWORD, null);

        // After clearCredentials the password is null, so the tile only refreshes and leaves the
        // VPN off.
        if (server == null || username == null || password == null) {
            // No credentials saved - user must connect from the app first
            updateTileState();
            return;
        }

        try {
            Ikev2VpnProfile.Builder builder = new Ikev2VpnProfile.Builder(server, username);
            builder.setAuthUsernamePassword(username, password, null);
            builder.setBypassable(false);
            builder.setMetered(false);
            builder.setMaxMtu(1400);

            VpnManager vpnManager = (VpnManager) getSystemService(VPN_MANAGEMENT_SERVICE);
            if (vpnManager != null) {
                // The consent Intent that this call may return is not launched here; without
                // consent the app already holds, the start call throws and the catch refreshes the
                // tile.
                vpnManager.provisionVpnProfile(builder.build());
                vpnManager.startProvisionedVpnProfile();
                // Shown as active before the VPN actually comes up.
                getQsTile().setState(Tile.STATE_ACTIVE);
                getQsTile().setSubtitle("Connecting...");
                getQsTile().updateTile();
                // After 2000 ms the state is recomputed from the real network, so the tile falls
                // back to "Disconnected" if no VPN network appeared.
                new Handler(Looper.getMainLooper()).postDelayed(this::updateTileState, 2000);
            }
        } catch (Exception e) {
            updateTileState();
        }
    }

    private void disconnectVpn() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
        try {
            VpnManager vpnManager = (VpnManager) getSystemService(VPN_MANAGEMENT_SERVICE);
            if (vpnManager == null) return;
            // Same version split as CezarVpnModule.disconnect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                vpnManager.stopProvisionedVpnProfile();
            } else {
                vpnManager.deleteProvisionedVpnProfile();
            }
        } catch (Exception e) {
            // ignore
        }
        // Runs even when stopping threw; it may still show "Connected" if the VPN network has not
        // gone down yet.
        updateTileState();
    }

    private void updateTileState() {
        Tile tile = getQsTile();
        // getQsTile returns null when the tile is not bound, and then there is nothing to draw.
        if (tile == null) return;

        boolean active = isVpnActive();
        tile.setState(active ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        tile.setLabel("CezarVPN");
        tile.setSubtitle(active ? "Connected" : "Disconnected");
        tile.updateTile();
    }

    /** Called by the main app to persist connection credentials for the tile to use. */
    public static void saveCredentials(Context context, String server, String username, String password) {
        // apply writes in the background; a null value removes that key, which later makes
        // connectVpn stop early.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_SERVER, server)
            .putString(KEY_USERNAME, username)
            .putString(KEY_PASSWORD, password)
            .apply();
    }

    /** Removes the saved password. */
    public static void clearCredentials(Context context) {
        // The server and username remain stored.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_PASSWORD)
            .apply();
    }
}
