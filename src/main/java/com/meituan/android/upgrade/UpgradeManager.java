/*
 * Checks a version server for a newer build, shows the upgrade dialog, downloads the package and
 * opens the installer. init must run first: it stores the application context, the config and the
 * current version code, registers activity tracking and queues start-up tasks on the single worker
 * thread. checkUpdate runs requestVersion on that worker and posts the outcome to the main thread.
 * download enqueues a DownloadManager request and arms InstallReceiver, which calls installApk
 * from the current screen when the download completes. UpgradeDialogActivity reads dialogListener
 * and calls download or installApk.
 */
package com.meituan.android.upgrade;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.upgrade.ui.UpgradeDialogListener;
import com.meituan.android.uptodate.model.VersionInfo;
import com.meituan.android.uptodate.util.ActivityTracker;
import com.meituan.android.uptodate.util.UpdateUtils;
import com.meituan.passport.standard.PassportUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks the version server whether a newer build of the app is published, shows the upgrade
 * dialog, downloads the package with the system download manager and hands it to the package
 * installer. The version server is named by the system property "upgrade.check.url"; while it is
 * unset every check fails.
 */
public final class UpgradeManager {
    public static final String CHECK_URL_PROPERTY = "upgrade.check.url";

    private static volatile UpgradeManager instance;

    public Context context;
    public long currentVersionCode;
    public InstallReceiver installReceiver;
    public UpgradeConfig config;
    public boolean debugMode;
    public UpgradeDialogListener dialogListener;
    public volatile VersionInfo versionInfo;
    /**
     * One worker thread runs init's tasks, update checks and the receiver's unregistering in the
     * order they are queued, off the main thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the app's details for later checks, then reports the last install and removes a
     * package that is already installed.
     */
    public void init(Context context, UpgradeConfig config) {
        // The application context is kept when there is one, because the manager outlives screens
        // and later registers a receiver and starts activities with this context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        this.currentVersionCode = UpdateUtils.getVersionCode(this.context);
        if (this.context instanceof Application) {
            // Tracking needs the Application. With another context, no screen is tracked, and
            // InstallReceiver then finds no screen to open the installer from.
            ActivityTracker.getInstance().register((Application) this.context);
        }
        // Both tasks are queued on the single worker, so the install report runs before the
        // clean-up.
        worker.execute(new InstallReportTask(this));
        worker.execute(new ApkCleanupTask(this));
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setDialogListener(UpgradeDialogListener listener) {
        this.dialogListener = listener;
    }

    public CIPStorageCenter getStorage() {
        return CIPStorageCenter.instance(context, "upgrade_sdk");
    }

    /**
     * Keeps the test server's records apart from the release server's.
     */
    public String getKeySuffix() {
        return debugMode ? "debug" : "release";
    }

    /**
     * The answer of the last successful check, or null.
     */
    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    /**
     * Asks the server on a worker thread; the listener is told on the main thread.
     */
    public void checkUpdate(final boolean silent, final boolean manual, final UpgradeListener listener) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                VersionInfo result = null;
                UpgradeException error = null;
                try {
                    result = requestVersion(silent, manual);
                    // versionInfo changes only when a check succeeds; a failed check keeps the
                    // previous answer.
                    versionInfo = result;
                } catch (UpgradeException e) {
                    error = e;
                } catch (Exception e) {
                    // Other failures, such as I/O or JSON errors, are wrapped, so the listener
                    // only ever sees an UpgradeException.
                    error = new UpgradeException(e);
                }
                final VersionInfo info = result;
                final UpgradeException failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null listener the check only updates versionInfo.
                        if (listener == null) {
                            return;
                        }
                        if (failure != null) {
                            listener.onFail(failure);
                        } else {
                            listener.onSuccess(info);
                        }
                    }
                });
            }
        });
    }

    private VersionInfo requestVersion(boolean silent, boolean manual) throws Exception {
        String base = System.getProperty(CHECK_URL_PROPERTY);
        // With no server named, the check fails before any network access.
        if (TextUtils.isEmpty(base)) {
            throw new UpgradeException(new IllegalStateException(CHECK_URL_PROPERTY + " is not set"));
        }
        // Insertion order is kept, so the query lists the parameters in this order. Config values
        // that are null are skipped when the query is built.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("versionCode", String.valueOf(currentVersionCode));
        params.put("silent", String.valueOf(silent));
        params.put("manual", String.valueOf(manual));
        if (config != null) {
            params.put("channel", config.getChannel());
            params.put("ci", config.getCityId());
            params.put("uuid", config.getUuid());
            params.put("userid", config.getUserId());
            params.put("version", config.getVersionName());
            params.put("app", config.getAppName());
        }
        StringBuilder url = new StringBuilder(base).append(base.contains("?") ? '&' : '?');
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                url.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.substring(0, url.length() - 1)).openConnection();
        try {
            // Any status other than 200 fails the check without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new UpgradeException();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Reading stops when read returns -1 (or 0).
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            VersionInfo info = new Gson().fromJson(out.toString("UTF-8"), VersionInfo.class);
            // Gson returns null for an empty body, and that counts as a failed check.
            if (info == null) {
                throw new UpgradeException();
            }
            return info;
        } finally {
            // disconnect runs on every path, including the throws above.
            connection.disconnect();
        }
    }

    /**
     * True when the package for this version was downloaded before and is still valid.
     */
    public boolean isApkDownloaded(Context context, VersionInfo info) {
        return info != null && UpdateUtils.isLocalPackageValid(context, info.currentVersion);
    }

    /**
     * Hands the downloaded package to the installer and records the install for the next start's
     * report (see InstallReportTask) and clean-up (see ApkCleanupTask).
     */
    public void installApk(Activity activity, VersionInfo info) {
        File apk = new File(PassportUtils.getUpdateApkPath(activity));
        // Both records go to the "upgrade_sdk" store. The last-install text joins the new version
        // code, the current time in milliseconds, the running version code and a 1/0 switch-market
        // flag with dashes.
        getStorage().setLong("install_version_code", info.currentVersion);
        getStorage().setString("key_last_install_info", info.currentVersion + "-" + System.currentTimeMillis()
                + "-" + currentVersionCode + "-" + (UpgradeConfig.switchMarket ? 1 : 0));
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".upgrade.fileprovider", apk)
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Opens the upgrade dialog over the app.
     */
    public void showUpgradeDialog(VersionInfo info, boolean silent) {
        Intent intent = new Intent(context, UpgradeDialogActivity.class);
        intent.putExtra(UpgradeDialogActivity.EXTRA_VERSION_INFO, info);
        intent.putExtra(UpgradeDialogActivity.EXTRA_SILENT, silent);
        // The stored context is normally the application context, which can start an activity only
        // with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Downloads the package into the update directory; the installer opens when it is complete.
     */
    public void download(VersionInfo info) {
        String path = PassportUtils.getUpdateApkPath(context);
        // Without a download url or a destination path nothing is enqueued and no receiver is
        // registered.
        if (info == null || TextUtils.isEmpty(info.appHttpsUrl) || TextUtils.isEmpty(path)) {
            return;
        }
        // An older package at the path is deleted first, so the new download goes to the same path
        // that installApk and the validity check read.
        new File(path).delete();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.appHttpsUrl));
        request.setDestinationUri(Uri.fromFile(new File(path)));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);
        getStorage().setLong(UpdateUtils.getDownloadStartTimeKey(info), System.currentTimeMillis());
        // The receiver is registered only once. A later download just points it at the new id and
        // version, so only the latest download opens the installer.
        if (installReceiver == null) {
            installReceiver = new InstallReceiver();
            // RECEIVER_EXPORTED lets the completion broadcast, which the system sends from another
            // process, reach a receiver registered at run time.
            context.registerReceiver(installReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    Context.RECEIVER_EXPORTED);
        }
        installReceiver.downloadId = id;
        installReceiver.versionInfo = info;
    }

    /**
     * Opens the installer once the download of the package ends well, then stops listening.
     */
    public final class InstallReceiver extends BroadcastReceiver {
        public long downloadId = -1L;
        public VersionInfo versionInfo;

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an id reads as -2, which never equals a real id or the initial
            // -1. Completions of other downloads are ignored.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -2L) != downloadId) {
                return;
            }
            // Unregistering is queued on the worker thread rather than done here.
            worker.execute(new ReceiverUnregisterTask(UpgradeManager.this));
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            // The installer opens only if a tracked screen is present and the file is valid for
            // this version. Otherwise the package stays, and a later silent dialog can offer
            // INSTALL.
            if (activity != null && isApkDownloaded(activity, versionInfo)) {
                installApk(activity, versionInfo);
            }
        }
    }
}
