/*
 * Turns ConnectivityManager.NetworkCallback events into network state reports. Each callback
 * stores the latest network and its capabilities in mutable fields, then updateState derives a
 * type, subtype and connected flag from them and passes these to
 * NetworkMonitorHelper.reportNetworkState. Loss or unavailability clears both fields, so the
 * report becomes type -1, subtype -1, not connected. The fields are shared by all callbacks, so
 * the last one to run sets the reported state.
 */
package com.dianping.nvnetwork.shark.monitor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    public final Context             context;
    public Network                   network;
    public NetworkCapabilities       capabilities;

    public NetworkStateCallback(Context context) {
        this.context = context;
    }

    public final void updateState() {
        int type    = -1;
        int subtype = -1;
        boolean connected = false;
        if (capabilities != null) {
            // Transports are checked in fixed order and the first found wins; the numbers match
            // the legacy ConnectivityManager TYPE_ constants, so a network with both cellular and
            // VPN transports reports 0, not 17.
            if      (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) type = 7;
            else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) type = 0;
            else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) type = 9;
            else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) type = 1;
            else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) type = 17;

            // Used only for the subtype and, before Android P, for the detailed state; a failed
            // lookup leaves it null and the subtype at -1.
            NetworkInfo networkInfo = null;
            if (network != null) {
                try {
                    networkInfo = NetworkMonitorHelper.getConnectivityManager(context).getNetworkInfo(network);
                } catch (Exception ignored) {
                    // do nothing
                }
            }

            if (networkInfo != null) subtype = networkInfo.getSubtype();

            boolean isDetailedConnected;
            // From Android P the not-suspended capability decides this; earlier versions fall back
            // to the NetworkInfo detailed state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                isDetailedConnected = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);
            } else {
                // True unless a NetworkInfo exists and its state is other than CONNECTED, so a
                // missing NetworkInfo does not hold back the connected flag.
                isDetailedConnected = !(network != null && networkInfo != null
                        && !networkInfo.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED));
            }
            // Connected only when internet-capable, validated and not suspended
            connected = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) && isDetailedConnected;
        }
        // Also reached with null capabilities, which reports -1, -1, false.
        NetworkMonitorHelper.reportNetworkState(type, subtype, connected);
    }

    @Override
    public final void onAvailable(Network network) {
        try {
            this.network = network;
            // Capabilities are fetched here because onAvailable does not supply them; an exception
            // skips the report.
            capabilities = NetworkMonitorHelper.getConnectivityManager(context).getNetworkCapabilities(network);
            updateState();
        } catch (Exception ignored) {
            // do nothing
        }
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        this.network = network;
        this.capabilities = networkCapabilities;
        updateState();
    }

    @Override
    public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        try {
            // Refreshes only when a network is already tracked, so a link change after onLost
            // keeps the cleared fields but still reports them.
            if (this.network != null) {
                this.network = network;
                this.capabilities = NetworkMonitorHelper.getConnectivityManager(context).getNetworkCapabilities(network);
            }
            updateState();
        } catch (Exception ignored) {
            // do nothing
        }
    }

    @Override
    public final void onLosing(Network network, int maxMsToLive) {
        try {
            this.network = network;
            this.capabilities = NetworkMonitorHelper.getConnectivityManager(context).getNetworkCapabilities(network);
            updateState();
        } catch (Exception ignored) {
            // do nothing
        }
    }

    @Override
    public final void onLost(Network network) {
        // Clearing both fields makes updateState report no network.
        this.network = null;
        this.capabilities = null;
        updateState();
    }

    @Override
    public final void onUnavailable() {
        this.network = null;
        this.capabilities = null;
        updateState();
    }
}
