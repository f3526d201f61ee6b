package com.sankuai.waimai.alita.bundle;

import android.content.Context;

import com.sankuai.waimai.alita.bundle.checkupdate.AlitaCheckUpdateResponse;
import com.sankuai.waimai.alita.bundle.checkupdate.AlitaCheckUpdateStatus;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Where Alita keeps its bundles, and the latest answer of the update service: a forced answer
 * (from the disk cache) is kept only until a network answer arrives.
 */
public final class BundleManager {
    private static final BundleManager INSTANCE = new BundleManager();

    public volatile AlitaCheckUpdateResponse latestResponse;
    public volatile boolean latestFromNetwork;
    public volatile int checkUpdateStatus;
    public final Map<String, ReentrantReadWriteLock> bundleLocks = new ConcurrentHashMap<>();

    public static BundleManager getInstance() {
        return INSTANCE;
    }

    public String getBundleDir(Context context) {
        return new File(context.getFilesDir(), "alita").getAbsolutePath();
    }

    public synchronized void handleCheckUpdateResponse(AlitaCheckUpdateResponse response, boolean forced) {
        if (response == null || (forced && latestFromNetwork)) {
            return;
        }
        latestResponse = response;
        latestFromNetwork = !forced;
        checkUpdateStatus = AlitaCheckUpdateStatus.SUCCESS;
    }

    public void handleCheckUpdateFailed(int status) {
        checkUpdateStatus = status;
    }

    /** The lock that guards a bundle's files while they are written; null for no bundle id. */
    public ReentrantReadWriteLock.WriteLock getWriteLock(String bundleId) {
        if (bundleId == null) {
            return null;
        }
        return bundleLocks.computeIfAbsent(bundleId, k -> new ReentrantReadWriteLock()).writeLock();
    }
}
