/*
 * Serves unrelated roles through the data field. Built from an array of certificates, it is a
 * TrustRootIndex: data becomes a map from subject name to the certificates with that subject, and
 * findByIssuerAndSignature looks up a certificate's issuer there. Built from a FingerprintConfig2,
 * it supplies the connected Wi-Fi network. Built from a TaskQueue, getExecutor hands that queue
 * back.
 */
package com.meituan.android.common.fingerprint;

import android.content.Context;
import android.net.wifi.WifiInfo;

import com.meituan.android.common.fingerprint.info.ConnectWifiInfo;
import com.meituan.android.common.fingerprint.info.Perf;
import com.meituan.android.common.fingerprint.utils.PermissionUtils;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.privacy.interfaces.Privacy;
import com.squareup.okhttp.internal.tls.TrustRootIndex;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

public final class WifiConnectionSupplier implements ValueSupplier, TrustRootIndex {
    public final Object data;

    public WifiConnectionSupplier(Object data) {
        this.data = data;
    }

    /**
     * Subjects keep their insertion order, and certificates with the same subject share one list,
     * so all of them are tried later.
     */
    public WifiConnectionSupplier(X509Certificate[] baseCerts) {
        data = new LinkedHashMap<>();
        for (X509Certificate cert : baseCerts) {
            X500Principal subject = cert.getSubjectX500Principal();
            List<X509Certificate> subjectCerts = ((LinkedHashMap<X500Principal, List<X509Certificate>>) data).get(subject);
            if (subjectCerts == null) {
                // The list starts with capacity 1 and grows if more certificates share the
                // subject.
                subjectCerts = new ArrayList<>(1);
                ((LinkedHashMap<X500Principal, List<X509Certificate>>) data).put(subject, subjectCerts);
            }
            subjectCerts.add(cert);
        }
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        // A matching subject name alone does not prove issuance, so each candidate's public key is
        // tried against the certificate's signature.
        X500Principal issuer = cert.getIssuerX500Principal();
        List<X509Certificate> subjectCerts = ((Map<X500Principal, List<X509Certificate>>) data).get(issuer);
        if (subjectCerts == null) {
            return null;
        }
        for (X509Certificate caCert : subjectCerts) {
            PublicKey publicKey = caCert.getPublicKey();
            try {
                // verify throws on a bad signature or an unsuitable key. The exception is dropped
                // and the next candidate is tried; null results when none verifies or no subject
                // matches.
                cert.verify(publicKey);
                return caCert;
            } catch (Exception e) {
            }
        }
        return null;
    }

    public final com.meituan.msc.modules.preload.executor.TaskQueue getExecutor() {
        return (com.meituan.msc.modules.preload.executor.TaskQueue) data;
    }


    @Override
    public Object get() {
        // Returns an empty mutable list when the context is null, a permission or scan check
        // fails, no connection info exists or its BSSID is null. Otherwise it returns a
        // one-element immutable list.
        ConnectWifiInfo connectWifiInfo = null;
        Context context = ((FingerprintConfig2) data).context;
        if (context != null) {
            if (!PermissionUtils.hasPermission("android.permission.ACCESS_WIFI_STATE", context)
                    || !PermissionUtils.isWifiScanAllowed(context)) {
                // Records the denial under key A31 in the shared permission map, then falls
                // through to the empty result.
                Perf.permission_map.put("A31", false);
            } else {
                WifiInfo wifiInfoTmp = Privacy.createWifiManager(context, "Android-OWL").getConnectionInfo();
                // A null BSSID is treated as not connected, so no entry is built.
                if (wifiInfoTmp != null && wifiInfoTmp.getBSSID() != null) {
                    connectWifiInfo = new ConnectWifiInfo(wifiInfoTmp.getSSID(),
                            wifiInfoTmp.getBSSID(), wifiInfoTmp.getRssi());
                }
            }
        }
        return connectWifiInfo == null ? new ArrayList<>() : Collections.singletonList(connectWifiInfo);
    }
}
