/*
 * Counts down the two source results under its own lock, and the done flag turns every result
 * after the first answer into a no-op. Prepare start, success and failure are reported through
 * RecceOfflineReport with the times kept here. Call start before results arrive, or the success
 * report gets a prepareStartTime of zero.
 */
package com.meituan.android.recce.offline;

import android.content.Context;

/**
 * One Diva load that waits for two sources, the preset and the remote package. The answer goes
 * out once: with preferNet a preset success waits for the remote result and is used only when
 * that fails; without it the first success wins. When both fail, the load fails.
 */
public class RecceOfflineTask {
    private final Context context;
    private final String businessId;
    private final OfflineLoadCallback callback;
    private final long startTime;
    private final RecceOfflineManagerType managerType;
    private boolean preferNet;
    private long prepareStartTime;
    /**
     * One for each source; every onSuccess or onFail call lowers it, even after done.
     */
    private int pending = 2;
    private boolean done;
    private String presetPath;
    private String presetVersion;
    private RecceOfflineManagerDivaRule.RecceOfflineSource presetSource;
    private String lastReason;

    public RecceOfflineTask(Context context, String businessId, OfflineLoadCallback callback, long startTime,
            RecceOfflineManagerType managerType) {
        this.context = context;
        this.businessId = businessId;
        this.callback = callback;
        this.startTime = startTime;
        this.managerType = managerType;
    }

    public void setPreferNet(boolean preferNet) {
        this.preferNet = preferNet;
    }

    public void start() {
        prepareStartTime = System.currentTimeMillis();
        RecceOfflineReport.onRecceOfflinePrepareStart(context, businessId, managerType);
    }

    public synchronized void onSuccess(String filePath, String version, RecceOfflineManagerDivaRule.RecceOfflineSource source) {
        // Lowered before the done check so the count stays right even for results that come too
        // late to matter.
        pending--;
        if (done) {
            return;
        }
        boolean fromNet = source == RecceOfflineManagerDivaRule.RecceOfflineSource.LATEST_NET;
        // A preset success that arrives while the remote source is still pending is held back. For
        // example, the preset succeeds first (pending 1) and is stored here; then the remote fails
        // (pending 0) and onFail hands the stored preset out.
        if (preferNet && !fromNet && pending > 0) {
            presetPath = filePath;
            presetVersion = version;
            presetSource = source;
            return;
        }
        finishSuccess(filePath, version, source);
    }

    public synchronized void onFail(String reason) {
        pending--;
        lastReason = reason;
        // Waits until both sources have answered before it settles on a failure.
        if (done || pending > 0) {
            return;
        }
        // The stored preset wins over the remote failure, so the load fails only when neither
        // source gave a file.
        if (presetPath != null) {
            finishSuccess(presetPath, presetVersion, presetSource);
            return;
        }
        done = true;
        RecceOfflineReport.onRecceOfflinePrepareFail(context, businessId, lastReason, managerType);
        RecceOfflineReport.onRecceOfflineRequestFail(context, businessId, "", managerType);
        RecceOfflineManagerDivaRule.notifyFail(callback, lastReason);
    }

    private void finishSuccess(String filePath, String version, RecceOfflineManagerDivaRule.RecceOfflineSource source) {
        done = true;
        RecceOfflineReport.onRecceOfflinePrepareSuccess(context, businessId, version, startTime, prepareStartTime, managerType);
        RecceOfflineManagerDivaRule.notifySuccess(callback, filePath, version, source);
    }
}
