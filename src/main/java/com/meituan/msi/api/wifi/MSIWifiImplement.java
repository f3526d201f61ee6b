/*
 * Exposes Android Wi-Fi control to callers that reply through an MsiContext. startWifi creates a
 * privacy-wrapped wifi manager and registers a broadcast receiver, and the query and connect
 * operations refuse to run until that manager exists. The receiver caches scan results and the
 * latest connection info, and pushes an onWifiConnected event through the event dispatcher.
 * connect builds a legacy WifiConfiguration from the security type found in the cached scans and
 * disables other saved networks while it switches. saveNetworkSuggestion uses the
 * network-suggestion API instead. Activity switch callbacks can hold back the connected event
 * while the app is in the background and send it on return to the foreground.
 */
package com.meituan.msi.api.wifi;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.meituan.android.aurora.ActivitySwitchCallbacks;
import com.meituan.android.aurora.AuroraApplication;
import com.meituan.android.privacy.interfaces.MtWifiManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.lib.map.utils.report.ReceiverUtils;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.meituan.msi.util.GrayscaleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one Wi-Fi session. Reads go through mtWifiManager, while adding, removing, enabling and
 * disabling networks go through systemWifiManager.
 */
public final class MSIWifiImplement {

    /**
     * May be null, so notifyConnected checks it before it dispatches.
     */
    public EventDispatcher eventDispatcher = null;

    /**
     * Set by the receiver when a connection arrives in the background under the rollback switch,
     * and cleared by onForeground after the held event is sent.
     */
    public volatile boolean pendingConnectionEvent = false;

    /**
     * Set in startWifi from whether connection info is non-null, then kept up to date by
     * network-state broadcasts.
     */
    public boolean connected;
    /**
     * Passed to the privacy wrapper and to the location permission checks, and reset to an empty
     * string by stopWifi.
     */
    public String appId;
    /**
     * Non-null exactly while the session is started, which is all that isStarted tests.
     */
    public volatile MtWifiManager mtWifiManager;
    /**
     * Latest scan snapshot used for security lookups. It is null after stopWifi and refilled by
     * the receiver or on demand by getWifiList.
     */
    public volatile List<ScanResult> scanResults = new ArrayList<>();
    /**
     * Taken from the application context so it does not hold on to an activity.
     */
    public volatile WifiManager systemWifiManager;
    public WifiBroadcastReceiver wifiReceiver = new WifiBroadcastReceiver();

    /**
     * Saved networks captured by connect before it adds a new one, kept so onConnectFailure can
     * enable them again.
     */
    public volatile List<WifiConfiguration> configuredNetworks;

    /**
     * Last WifiInfo seen in a connected broadcast, sent again by onForeground when the event was
     * held back.
     */
    public volatile WifiInfo currentWifiInfo;

    /**
     * Java runs field initializers before the constructor body, so activityCallbacks is already
     * built when it is registered here.
     */
    public MSIWifiImplement(EventDispatcher eventDispatcher) {
        this.systemWifiManager = (WifiManager) MsiEnvironment.getContext()
                .getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        this.eventDispatcher = eventDispatcher;

        Application application = AuroraApplication.getApplication();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(activityCallbacks);
        }
    }

    public volatile boolean inBackground = false;

    /**
     * Tracks foreground and background so a connected event that arrives in the background is sent
     * later instead of lost.
     */
    public ActivitySwitchCallbacks activityCallbacks = new ActivitySwitchCallbacks() {
        @Override
        public final void onForeground() {
            inBackground = false;

            // The held event is sent only if the device is still connected when the app returns.
            if (MSIWifiImplement.this.connected && pendingConnectionEvent) {
                notifyConnected(MSIWifiImplement.this, currentWifiInfo);
                pendingConnectionEvent = false;
            }
        }

        @Override
        public final void onBackground() {
            inBackground = true;
        }
    };

    /**
     * Undoes the registration made in the constructor; stopWifi does not call it.
     */
    public final void unregisterLifecycleCallbacks() {
        Application application = AuroraApplication.getApplication();
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(activityCallbacks);
        }
    }

    /**
     * Builds and dispatches an onWifiConnected event. With a null wifiInfo it falls back to the
     * manager's current connection info, and if both are null nothing is sent.
     */
    public static void notifyConnected(MSIWifiImplement implement, WifiInfo wifiInfo) {
        if (wifiInfo == null && implement.mtWifiManager != null) {
            wifiInfo = implement.mtWifiManager.getConnectionInfo();
        }
        if (wifiInfo != null) {
            String ssid = wifiInfo.getSSID();
            // SSIDs may come wrapped in double quotes
            if (ssid != null && ssid.length() > 1 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                // Example: "\"Home\"" becomes Home, while a lone quote character (length 1) is
                // left as it is.
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            String bssid = wifiInfo.getBSSID();
            WifiInfoDetail wifiInfoDetail = new WifiInfoDetail();
            WifiInfoEvent wifiInfoEvent = new WifiInfoEvent();
            wifiInfoDetail.SSID = ssid;
            wifiInfoDetail.BSSID = bssid;
            // Security comes from the cached scans and defaults to OPEN when no scan matches, so
            // an unmatched network is reported as not secure.
            wifiInfoDetail.secure = !TextUtils.equals("OPEN", implement.findSecurityType(ssid, bssid));
            // With 100 levels the RSSI maps to a strength from 0 to 99.
            wifiInfoDetail.signalStrength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100);
            wifiInfoEvent.wifi = wifiInfoDetail;
            if (implement.eventDispatcher != null) {
                implement.eventDispatcher.dispatchEvent("onWifiConnected", wifiInfoEvent);
            }
            // TextUtils.equals(null, x) is true only when x is null, meaning the SSID was null.
            // The event has already gone out, and this only enables the networks that connect
            // disabled again.
            if (TextUtils.equals(null, implement.stripSsidQuotes(wifiInfo))) {
                implement.onConnectFailure(false, "invalid SSID", ApiError.systemError(12008));
            }
        }
    }

    /**
     * Calling this a second time while started reports success without registering the receiver
     * again. Success is reported before the scan request, so a failed startScan is only logged.
     */
    public final void startWifi(String appId, MsiContext context) {
        if (!isStarted()) {
            this.appId = appId;
            this.mtWifiManager = Privacy.createWifiManager(MsiEnvironment.getContext(), this.appId);
            if (mtWifiManager != null) {
                connected = mtWifiManager.getConnectionInfo() != null;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
                MsiEnvironment.getContext().registerReceiver(wifiReceiver, intentFilter);
                context.onSuccess(null);
                try {
                    this.mtWifiManager.startScan();
                } catch (Exception e) {
                    MsiLogger.d("wifi startScan fail");
                }
            } else {
                context.onError("wifiManager is null", ApiError.clientError(59996));
            }
        } else {
            context.onSuccess(null);
        }
    }

    /**
     * Unregisters the receiver and drops all cached state, so later operations fail their started
     * check. The context may be null when no reply is wanted.
     */
    public final void stopWifi(MsiContext context) {
        if (isStarted()) {
            this.appId = "";
            ReceiverUtils.unregisterReceiver(MsiEnvironment.getContext(), wifiReceiver);
            mtWifiManager = null;
            scanResults = null;
            configuredNetworks = null;
            connected = false;
            if (context != null) {
                context.onSuccess(null);
            }
        } else {
            if (context != null) {
                context.onError("not invoke startWifi", ApiError.clientError(59996));
            }
        }
    }

    /**
     * Passing false to enableNetwork re-enables each saved network without asking the system to
     * associate with it.
     */
    public final void setNetworksEnabled(List<WifiConfiguration> wifiConfigurations, boolean enabled) {
        if (this.mtWifiManager == null) {
            return;
        }

        if (wifiConfigurations == null) {
            return;
        }

        if (wifiConfigurations.isEmpty()) {
            return;
        }

        for (final WifiConfiguration wifiConfiguration : wifiConfigurations) {
            if (enabled) {
                systemWifiManager.enableNetwork(wifiConfiguration.networkId, false);
            } else {
                systemWifiManager.disableNetwork(wifiConfiguration.networkId);
            }
        }
    }

    public final boolean isStarted() {
        return mtWifiManager != null;
    }

    /**
     * Checks run in order: started, Wi-Fi enabled, SSID present. The configuration is then built
     * from the security type found in the cached scans.
     */
    public final void connect(WifiParam wifiParam, MsiContext context) {
        if (!isStarted()) {
            context.onError("connect fail: not invoke startWifi", ApiError.systemError(59996));
            return;
        }
        if (WifiManager.WIFI_STATE_ENABLED != mtWifiManager.getWifiState()) {
            context.onError("connect fail: wifi is disable", ApiError.systemError(12005));
            return;
        }
        String ssid = wifiParam.SSID;
        String bssid = wifiParam.BSSID;
        String password = wifiParam.password;

        if (TextUtils.isEmpty(ssid)) {
            context.onError("connect fail: invalid SSID", ApiError.systemError(12008));
            return;
        }
        String securityType = findSecurityType(ssid, bssid);
        WifiConfiguration wifiConfig = null;
        // A configuration is built only with a non-empty password or for an OPEN network. Example:
        // a PSK network with an empty password leaves wifiConfig null and reports the
        // wifiConfig-null error.
        if (!TextUtils.isEmpty(ssid) && (!TextUtils.isEmpty(password) || TextUtils.equals(securityType, "OPEN"))) {
            wifiConfig = new WifiConfiguration();
            // Clears every bit set so only the bits set below for the chosen security type apply.
            wifiConfig.allowedAuthAlgorithms.clear();
            wifiConfig.allowedGroupCiphers.clear();
            wifiConfig.allowedKeyManagement.clear();
            wifiConfig.allowedPairwiseCiphers.clear();
            wifiConfig.allowedProtocols.clear();
            // WifiConfiguration expects a text SSID wrapped in double quotes.
            wifiConfig.SSID = "\"" + ssid + "\"";
            int passwordLength = password == null ? 0 : password.length();
            switch (securityType) {
                case "OPEN":
                    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    break;
                case "WEP":
                    // A WEP key of 10, 26 or 58 hex digits is passed raw; any other key is quoted
                    // as ASCII. Example: abc12 becomes "\"abc12\"".
                    if ((passwordLength == 10 || passwordLength == 26 || passwordLength == 58) && password.matches("[0-9A-Fa-f]*")) {
                        wifiConfig.wepKeys[0] = password;
                    } else {
                        wifiConfig.wepKeys[0] = "\"" + password + "\"";
                    }
                    wifiConfig.hiddenSSID = true;
                    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                    break;
                case "PSK":
                    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    if (passwordLength != 0) {
                        // A 64-character hex string is used as a raw pre-shared key; anything else
                        // is quoted as a passphrase.
                        if (password.matches("[0-9A-Fa-f]{64}")) {
                            wifiConfig.preSharedKey = password;
                        } else {
                            wifiConfig.preSharedKey = "\"" + password + "\"";
                        }
                    }
                    break;
                case "EAP":
                    wifiConfig.preSharedKey = "\"" + password + "\"";
                    wifiConfig.hiddenSSID = true;
                    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                    break;
                default:
                    wifiConfig = null;
                    break;
            }
        }
        if (wifiConfig == null) {
            context.onError("connect fail: wifiConfig is null", ApiError.systemError(12009));
            return;
        }

        // Snapshot of saved networks taken before the new one is added; later steps disable it and
        // may enable it again.
        configuredNetworks = mtWifiManager.getConfiguredNetworks();
        String configSsid = wifiConfig.SSID;
        // look up an already saved network with the same SSID
        WifiConfiguration config = null;
        // Finds a saved network with the same quoted SSID. Removing it first lets addNetwork
        // create a fresh entry with the new credentials.
        if (mtWifiManager != null) {
            List<WifiConfiguration> savedNetworks = mtWifiManager.getConfiguredNetworks();
            if (!savedNetworks.isEmpty()) {
                for (WifiConfiguration savedNetwork : savedNetworks) {
                    if (savedNetwork != null && TextUtils.equals(savedNetwork.SSID, configSsid)) {
                        config = savedNetwork;
                        break;
                    }
                }
            }
        }
        if (config != null) {
            int updateNetwork = config.networkId;
            systemWifiManager.removeNetwork(updateNetwork);
        }
        // addNetwork returns -1 when the system rejects the configuration.
        int networkId = systemWifiManager.addNetwork(wifiConfig);
        if (-1 != networkId) {
            WifiInfo wifiInfo = mtWifiManager.getConnectionInfo();
            // Other saved networks are disabled only if the device is currently on a network.
            // Otherwise the snapshot is dropped, so onConnectFailure has nothing to enable again.
            if (wifiInfo != null && -1 != wifiInfo.getNetworkId()) {
                setNetworksEnabled(configuredNetworks, false);
            } else {
                configuredNetworks = null;
            }
            // Success means the enable request was accepted, not that association finished. A
            // later authentication error comes through the receiver's supplicant-state branch.
            if (!systemWifiManager.enableNetwork(networkId, true)) {
                if (configuredNetworks != null) {
                    setNetworksEnabled(configuredNetworks, true);
                }
                //此处如果失败则恢复之前的networkId
                context.onError("connect fail : enableNetwork fail", ApiError.systemError(10006));
            } else {
                context.onSuccess(null);
            }
        } else {
            context.onError("connect wifi : invalid network id", ApiError.systemError(10007));
        }
    }

    /**
     * Requires Android Q. On R and later it opens the system add-networks screen and
     * SuggestionResultCallback reports the outcome. On Q it registers the suggestion directly and
     * opens Wi-Fi settings. Any exception is reported as an error.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public final void saveNetworkSuggestion(WifiParam wifiParam, MsiContext context) {
        if (!isStarted()) {
            context.onError("not invoke startWifi", ApiError.systemError(59996));
            return;
        }
        if (!mtWifiManager.isWifiEnabled()) {
            context.onError("wifi is disable", ApiError.systemError(12005));
            return;
        }
        if (TextUtils.isEmpty(wifiParam.SSID)) {
            context.onError("invalid SSID", ApiError.systemError(12008));
            return;
        }

        String ssid = wifiParam.SSID;
        String bssid = wifiParam.BSSID;
        ScanResult targetScanResult = null;
        // Reads fresh results from the manager rather than the cache. The first entry matching the
        // SSID, and the BSSID when one is given, is kept.
        for (ScanResult si : mtWifiManager.getScanResults()) {
            if (TextUtils.isEmpty(bssid)) {
                if (si.SSID.equals(ssid)) {
                    targetScanResult = si;
                    break;
                }
            } else {
                if (si.SSID.equals(ssid) && si.BSSID.equals(bssid)) {
                    targetScanResult = si;
                    break;
                }
            }
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final List<WifiNetworkSuggestion> suggestionList = buildSuggestions(wifiParam, targetScanResult);
                Bundle bundle = new Bundle();
                // buildSuggestions returns an ArrayList, so this cast holds.
                bundle.putParcelableArrayList(Settings.EXTRA_WIFI_NETWORK_LIST, (ArrayList<? extends Parcelable>) suggestionList);
                Intent intent = new Intent(Settings.ACTION_WIFI_ADD_NETWORKS);
                intent.putExtras(bundle);
                context.startActivityForResult(intent, new SuggestionResultCallback(context));
            } else {
                // The returned list is not needed here because buildSuggestions has already
                // registered the suggestion with the system.
                buildSuggestions(wifiParam, targetScanResult);
                openWifiSettings(context);
            }
        } catch (Exception e) {
            context.onError("connect exception : " + e.getMessage(), ApiError.systemError(10008));
        }
    }

    /**
     * Reports the current connection with quotes stripped. A network id of -1 means the device is
     * not associated with any network.
     */
    public final void queryCurrentWifi(MsiContext context) {
        if (!isStarted()) {
            context.onError("not invoke startWifi", ApiError.systemError(59996));
            return;
        }
        if (WifiManager.WIFI_STATE_ENABLED != mtWifiManager.getWifiState()) {
            context.onError("wifi is disable", ApiError.systemError(12005));
            return;
        }
        WifiInfo wifiInfo = mtWifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            if (-1 != wifiInfo.getNetworkId()) {
                String ssid = stripSsidQuotes(wifiInfo);
                String bssid = wifiInfo.getBSSID();
                WifiInfoDetail wifiInfoDetail = new WifiInfoDetail();
                wifiInfoDetail.SSID = ssid;
                wifiInfoDetail.BSSID = bssid;
                wifiInfoDetail.secure = !TextUtils.equals("OPEN", findSecurityType(ssid, bssid));
                wifiInfoDetail.signalStrength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100);
                WifiInfoEvent wifiInfoEvent = new WifiInfoEvent();
                wifiInfoEvent.wifi = wifiInfoDetail;
                context.onSuccess(wifiInfoEvent);
            } else {
                context.onError("no wifi is connected", ApiError.systemError(10004));
            }
        } else {
            context.onError("currentWifi is null", ApiError.systemError(10005));
        }
    }

    /**
     * Reports the scan list both as the reply and as an onGetWifiList event.
     */
    public final void getWifiList(MsiContext context) {
        if (!isStarted()) {
            context.onError("not invoke startWifi", ApiError.systemError(59996));
            return;
        }
        if (WifiManager.WIFI_STATE_ENABLED != mtWifiManager.getWifiState()) {
            context.onError("wifi is disable", ApiError.systemError(12005));
            return;
        }
        // startScan is asynchronous, so the results read straight after it are whatever the system
        // already held.
        if (scanResults == null || scanResults.isEmpty()) {
            mtWifiManager.startScan();
            scanResults = mtWifiManager.getScanResults();
        }
        if (scanResults != null) {
            ArrayList<WifiInfoDetail> source = new ArrayList<>();
            WifiInfoDetail wifiInfoDetail;
            for (ScanResult scanResult : scanResults) {
                wifiInfoDetail = new WifiInfoDetail();
                wifiInfoDetail.SSID = scanResult.SSID;
                wifiInfoDetail.BSSID = scanResult.BSSID;
                // Security is parsed straight from each scan's capabilities string, not looked up
                // by SSID.
                wifiInfoDetail.secure = !TextUtils.equals("OPEN", parseSecurityType(scanResult.capabilities));
                wifiInfoDetail.signalStrength = WifiManager.calculateSignalLevel(scanResult.level, 100);
                source.add(wifiInfoDetail);
            }

            WifiListEvent wifiListEvent = new WifiListEvent();
            wifiListEvent.wifiList = source;
            // When the rollback switch reports true the list also goes in the reply; otherwise the
            // reply carries null and the list arrives only through the event.
            if (GrayscaleManager.isRollBackBundle("1222200_85184282_get_wifi_list")) {
                context.onSuccess(wifiListEvent);
            } else {
                context.onSuccess(null);
            }
            context.dispatchEvent("onGetWifiList", wifiListEvent);

        } else {
            context.onError("scanResults is null", ApiError.systemError(12012));
        }
    }

    /**
     * Compares against the unquoted SSID. Only a null bssid acts as a wildcard; an empty string
     * must match exactly. The loop does not break, so the last matching scan wins. Example: the
     * same SSID seen first as [WPA2-PSK-CCMP] and later as [ESS] gives OPEN.
     */
    public final String findSecurityType(String ssid, String bssid) {
        String result = "OPEN";
        if (scanResults != null && !scanResults.isEmpty()) {
            for (ScanResult scanResult : scanResults) {
                if (scanResult.SSID.equals(ssid) && (bssid == null || scanResult.BSSID.equals(bssid))) {
                    result = parseSecurityType(scanResult.capabilities);
                }
            }
        }
        return result;
    }

    /**
     * Case-insensitive substring checks in a fixed order: WEP, then PSK, then EAP. Example:
     * [WPA2-PSK-CCMP][ESS] gives PSK, [WPA2-EAP-CCMP] gives EAP, and [WPA-PSK][WPA2-EAP] gives
     * PSK.
     */
    public final String parseSecurityType(String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            return "OPEN";
        }
        if (capabilities.toLowerCase().contains("wep")) {
            return "WEP";
        }
        if (capabilities.toLowerCase().contains("psk")) {
            return "PSK";
        }
        if (capabilities.toLowerCase().contains("eap")) {
            return "EAP";
        }
        return "OPEN";
    }

    /**
     * Builds one suggestion. With a password it uses WPA3 when the matched scan's capabilities
     * contain WPA3 (case-sensitive), and WPA2 otherwise. With no password the suggestion has no
     * passphrase. The suggestion is registered with the system before the list is returned.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public final List<WifiNetworkSuggestion> buildSuggestions(WifiParam wifiParam, ScanResult scanResult) {
        WifiNetworkSuggestion.Builder builder = new WifiNetworkSuggestion.Builder().setSsid(wifiParam.SSID);
        if (!TextUtils.isEmpty(wifiParam.password)) {
            if (scanResult != null && !TextUtils.isEmpty(scanResult.capabilities)
                    && scanResult.capabilities.contains("WPA3")) {
                builder.setWpa3Passphrase(wifiParam.password);  // wpa3
            } else {
                builder.setWpa2Passphrase(wifiParam.password);  // wpa2
            }
        }
        WifiNetworkSuggestion suggestion = builder.build();
        final ArrayList<WifiNetworkSuggestion> suggestionList = new ArrayList<>();
        suggestionList.add(suggestion);
        systemWifiManager.addNetworkSuggestions(suggestionList);
        return suggestionList;
    }

    /**
     * Opens the system Wi-Fi settings screen by explicit component. Success is reported as soon as
     * the activity starts, not after the user acts.
     */
    public final void openWifiSettings(MsiContext context) {
        Intent intent;
        try {
            intent = new Intent();
            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$WifiSettingsActivity");
            intent.setClassName(cn.getPackageName(), cn.getClassName());
            context.startActivityForResult(intent, -1);
            context.onSuccess(null);
        } catch (Exception e) {
            context.onError("connect fail : " + e.getMessage(), ApiError.systemError(58996));
        }
    }

    /**
     * Only the success flag is read. The networks disabled by connect are enabled again and the
     * snapshot is cleared, so a repeated call does nothing.
     */
    public final void onConnectFailure(boolean success, String reason, ApiError apiError) {
        if (!success && configuredNetworks != null) {
            setNetworksEnabled(configuredNetworks, true);
            configuredNetworks.clear();
        }
    }

    /**
     * Runs on the main thread and ignores every broadcast once stopWifi has cleared the manager.
     */
    public class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (!isStarted()) {
                return;
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                boolean currentConnected = false;
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                // Missing network info counts as disconnected, so connected becomes false below.
                if (networkInfo != null && NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                    currentConnected = true;
                }

                // Non-Wi-Fi network changes return early, before connected is touched.
                if (networkInfo != null) {
                    //当前网路类型只支持wifi的回调
                    if (ConnectivityManager.TYPE_WIFI != networkInfo.getType()) {
                        return;
                    }
                }
                if (currentConnected != connected) {
                    connected = currentConnected;
                }
                if (connected) {
                    // The extra may be null, in which case notifyConnected falls back to the
                    // manager's connection info.
                    WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);

                    MSIWifiImplement.this.currentWifiInfo = wifiInfo;

                    // The event is held back only when the app is in the background and the
                    // rollback switch reports true; otherwise it is sent at once.
                    if (inBackground && GrayscaleManager.isRollBackBundle("1236200_89999787_remove_obtain_wifi_info_in_bg")) {
                        MSIWifiImplement.this.pendingConnectionEvent = true;
                    } else {
                        notifyConnected(MSIWifiImplement.this, wifiInfo);
                    }
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                try {
                    // Scan results are cached only when the app has either location permission, so
                    // without one the cache keeps its last value.
                    if (MsiPermissionGuard.hasPermission(context, "Locate.once", appId)
                            || MsiPermissionGuard.hasPermission(context, "Locate.continuous", appId)) {
                        scanResults = mtWifiManager.getScanResults();
                    }
                } catch (Exception e) {
                    MsiLogger.d("权限检查错误");
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // An authentication error, such as a wrong password, enables the networks that
                // connect disabled again.
                if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) == WifiManager.ERROR_AUTHENTICATING) {
                    onConnectFailure(false, "password error", ApiError.systemError(12002));
                }
            }
        }
    }

    /**
     * Same quote stripping as notifyConnected. Example: "\"Office\"" gives Office, and a null SSID
     * is returned as null.
     */
    public final String stripSsidQuotes(WifiInfo wifiInfo) {
        String ssid = wifiInfo.getSSID();
        if (ssid == null) {
            return ssid;
        }

        if (ssid.length() > 1) {
            boolean firstEqualsLast = ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"';
            if (firstEqualsLast) {
                return ssid.substring(1, ssid.length() - 1);
            }
        }
        return ssid;
    }
}
