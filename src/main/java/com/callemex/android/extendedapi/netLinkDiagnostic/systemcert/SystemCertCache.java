/*
 * Process-wide, lazily created lookup of X509 certificates keyed by subject string and backed by a
 * ConcurrentHashMap. getInstance goes through a LazySingleton, so the first caller builds the
 * instance and later callers share it.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic.systemcert;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.rentenia.android.logger.RaptorLogger;
import com.callemex.android.extendedapi.netLinkDiagnostic.utils.LazySingleton;

import java.security.cert.X509Certificate;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SystemCertCache {
    public static final LazySingleton<SystemCertCache> instanceHolder = new LazySingleton<SystemCertCache>() {
        @Override
        public SystemCertCache create() {
            return new SystemCertCache();
        }
    };

    /**
     * The map is public and concurrent, so writers elsewhere and readers in getCertificate can use
     * it from different threads.
     */
    public ConcurrentHashMap<String, X509Certificate> certificates ;

    public SystemCertCache() {
        new ConcurrentHashMap<>();
        certificates = new ConcurrentHashMap<>();
        new AtomicBoolean(false);
    }

    @NonNull
    public final X509Certificate getCertificate(String subject) {
        // Returns null for an empty subject, for a missing key, or when anything throws, in which
        // case the message is logged. Callers must handle null.
        try {
            if (TextUtils.isEmpty(subject)) {
                return null;
            }
            if (certificates.containsKey(subject)) {
                return certificates.get(subject);
            }
            return null;
        } catch (Throwable e) {
            RaptorLogger.getInstance().info(e.getLocalizedMessage());
            return null;
        }
    }

    public static SystemCertCache getInstance() {
        return instanceHolder.getOrCreate();
    }

}
