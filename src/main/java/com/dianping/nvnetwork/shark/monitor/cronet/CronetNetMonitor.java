/*
 * Keeps the latest network type, score, RTTs and throughput for two engines, native and Java, in
 * two separate records, each guarded by its own lock. Both update methods do nothing while the
 * media net status checker is disabled. Otherwise they log the input and write into the record
 * chosen by the nativeEngine flag. RTT updates also pass the record, with flags for which fields
 * changed, to the checker's quality evaluation.
 */
package com.dianping.nvnetwork.shark.monitor.cronet;

import com.dianping.nvnetwork.shark.monitor.CronetRttRecord;
import com.dianping.nvnetwork.shark.monitor.media.MediaNetStatusChecker;
import com.meituan.android.paybase.password.utils.PasswordUtils;

public final class CronetNetMonitor {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built monitor; one
     * static instance is shared by all callers.
     */
    public static volatile CronetNetMonitor instance;
    public final Object javaLock = new Object();
    public final Object nativeLock = new Object();
    public final CronetRttRecord javaStatus = new CronetRttRecord();
    public final CronetRttRecord nativeStatus = new CronetRttRecord();

    public static CronetNetMonitor getInstance() {
        if (instance == null) {
            synchronized (CronetNetMonitor.class) {
                if (instance == null) {
                    instance = new CronetNetMonitor();
                }
            }
        }
        return instance;
    }

    public final CronetRttRecord getJavaStatus() {
        // The lock covers only reading the field; callers get the same record object that later
        // updates write into.
        synchronized (javaLock) {
            return javaStatus;
        }
    }

    public final CronetRttRecord getNativeStatus() {
        synchronized (nativeLock) {
            return nativeStatus;
        }
    }


    /**
     * Holds the monitor's own lock and then the per-engine lock, so net status updates run one at
     * a time across both engines.
     */
    public final synchronized void updateNetStatus(int netType, double score, boolean nativeEngine) {
        if (!MediaNetStatusChecker.getInstance().isEnabled()) {
            return;
        }
        PasswordUtils.log("updateCronetNetStatus: " + netType + " " + score + ":  " + score + " nativeEngine: " + nativeEngine);
        CronetRttRecord status;
        synchronized (nativeEngine ? nativeLock : javaLock) {
            status = nativeEngine ? nativeStatus : javaStatus;
            status.setNetType(netType);
            status.setScore(score);
        }
    }

    public final void updateTransportRtt(int httpRtt, int transportRtt, int throughput, boolean nativeEngine) {
        if (!MediaNetStatusChecker.getInstance().isEnabled()) {
            return;
        }
        PasswordUtils.log("updateCronetTransportRtt: " + transportRtt + ";httpRtt:  " + httpRtt + ";throughput\uff1a " + throughput + " nativeEngine: " + nativeEngine);
        CronetRttRecord status;
        synchronized (nativeEngine ? nativeLock : javaLock) {
            status = nativeEngine ? nativeStatus : javaStatus;
            // A flag becomes true only when the incoming value differs from the stored one, so
            // repeating the last httpRtt, transportRtt and throughput stores nothing and passes
            // three false flags.
            boolean httpRttChanged = false;
            boolean transportRttChanged = false;
            boolean throughputChanged = false;
            if (status.getTransportRtt() != transportRtt) {
                status.setTransportRtt(transportRtt);
                transportRttChanged = true;
            }
            if (status.getHttpRtt() != httpRtt) {
                status.setHttpRtt(httpRtt);
                httpRttChanged = true;
            }
            if (status.getThroughput() != throughput) {
                status.setThroughput(throughput);
                throughputChanged = true;
            }
            // Called inside the per-engine lock, so the evaluation reads the record before another
            // update to the same engine can change it.
            MediaNetStatusChecker.getInstance().evaluateNetQuality(
                    httpRttChanged,
                    transportRttChanged,
                    throughputChanged,
                    status);
        }
    }
}
