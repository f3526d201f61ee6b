/*
 * Keeps at most one running verify config and the host's config provider. It also records the
 * stored library version as the name of a marker file under a per-ABI guardLibs directory.
 * startVerify stops any current config before it obtains and starts a new one, and stopVerify and
 * clear end it. writeVersionKey and readVersionKey share getGuardLibsDir and expect the cache
 * directory to hold one entry at most. Both give up on more than one.
 */
package com.meituan.android.common.mtguard.utils;

import android.text.TextUtils;

import com.meituan.android.cipstorage.ResultCallback;
import com.meituan.android.common.mtguard.MTGuardPaths;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;
import com.meituan.android.yoda.config.verify.DefaultVerifyConfig;
import com.meituan.android.yoda.config.verify.VerifyConfig;
import com.meituan.android.yoda.config.verify.VerifyConfigProvider;

import java.io.File;

import org.json.JSONObject;

public final class ShellSettingsStore implements ResultCallback {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    public static volatile ShellSettingsStore instance;
    public static ShellSettingsStore lazyInstance;
    /**
     * The config currently started, or null when none runs.
     */
    public static DefaultVerifyConfig verifyConfig;
    /** The host app's verify settings, set through YodaManager.setVerifyConfig. */
    public static VerifyConfigProvider verifyConfigProvider;

    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(boolean state, Object data) {
        // data must be a JSONObject or null; any other type throws ClassCastException.
        JSONObject result = (JSONObject) data;
    }

    public static ShellSettingsStore getLazyInstance() {
        if (lazyInstance == null) {
            lazyInstance = new ShellSettingsStore();
        }
        return lazyInstance;
    }

    public static void startVerify(VerifyConfig config) {
        // Stopping the old config first keeps at most one config running.
        if (verifyConfig != null) {
            verifyConfig.stop();
            verifyConfig = null;
        }
        verifyConfig = DefaultVerifyConfig.obtain();
        verifyConfig.start(config);
    }

    public static void setVerifyConfig(VerifyConfigProvider provider) {
        verifyConfigProvider = provider;
    }

    /** Stops a running verification and forgets the host app's settings (YodaManager.recycle). */
    public static void clear() {
        stopVerify();
        verifyConfigProvider = null;
    }

    public static void stopVerify() {
        if (verifyConfig != null) {
            verifyConfig.stop();
            verifyConfig = null;
        }
    }

    public static ShellSettingsStore getInstance() {
        if (instance == null) {
            synchronized (ShellSettingsStore.class) {
                if (instance == null) {
                    instance = new ShellSettingsStore();
                }
            }
        }
        return instance;
    }

    public static String getGuardLibsDir(String baseFileDirPath) {
        // A null or empty base gives "", and both version-key methods then stop early.
        if (TextUtils.isEmpty(baseFileDirPath)) {
            return "";
        }
        // Example: base "/data/user/0/pkg" on a 64-bit runtime gives
        // …/files/cips/common/sec_shell_settings/64/guardLibs.
        return baseFileDirPath + File.separator + "files" + File.separator + "cips" + File.separator + "common" + File.separator + "sec_shell_settings" + File.separator + (MTGuardPaths.is64Bit() ? "64" : "32") + File.separator + "guardLibs";
    }

    // The cache directory holds a single marker file named "<version>.store_so_version".
    public static boolean writeVersionKey(String baseFileDirPath) {
        if (TextUtils.isEmpty(baseFileDirPath)) {
            return false;
        }
        String guardLibsPath = getGuardLibsDir(baseFileDirPath);
        if (TextUtils.isEmpty(guardLibsPath)) {
            return false;
        }
        String storePath = guardLibsPath + File.separator + "cache";
        File dir = new File(storePath);
        File f = new File(storePath, "6.7.10.store_so_version");
        Throwable th;
        StringBuilder sb;
        // When the path is missing or is not a directory, the whole tree is created and then the
        // empty marker. mkdirs returns false when a plain file already holds that path.
        if (!dir.exists() || !dir.isDirectory()) {
            if (!dir.mkdirs()) {
                return false;
            }
            try {
                return f.createNewFile();
            } catch (Throwable e) {
                th = e;
                sb = new StringBuilder("writeKey exception: ");
            }
        } else {
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                // More than one entry breaks the one-marker rule, so nothing is written.
                if (listFiles.length > 1) {
                    return false;
                }
                // A single entry already named for the current version returns true. A marker for
                // another version is renamed in place, so the recorded version changes without a
                // new file.
                for (File file : listFiles) {
                    String name = file.getName();
                    if (f.getName().equals(name)) {
                        return true;
                    }
                    if (!TextUtils.isEmpty(name) && name.endsWith(".store_so_version")) {
                        return file.renameTo(f);
                    }
                }
            }
            // An empty directory, or one entry that is not a marker, reaches here. createNewFile
            // returns false if the file already exists.
            try {
                return f.createNewFile();
            } catch (Throwable e) {
                th = e;
                sb = new StringBuilder("writeKey dir exception: ");
            }
        }
        // Both creation failures arrive here, each with its own prefix, and are logged before
        // false is returned.
        MTGuardLog.setLogan(sb.append(th.getMessage()).toString());
        return false;
    }

    public static String readVersionKey(String baseFileDirPath) {
        if (TextUtils.isEmpty(baseFileDirPath)) {
            return "";
        }
        String guardLibsPath = getGuardLibsDir(baseFileDirPath);
        if (TextUtils.isEmpty(guardLibsPath)) {
            return "";
        }
        // Gives "" when the directory is missing or unreadable, is not a directory, holds more
        // than one entry or holds no marker.
        File dir = new File(guardLibsPath + File.separator + "cache");
        if (!dir.exists()) {
            return "";
        }
        if (dir.isDirectory()) {
            File[] listFiles = dir.listFiles();
            if (listFiles == null) {
                return "";
            }
            if (listFiles.length > 1) {
                return "";
            }
            for (File file : listFiles) {
                String name = file.getName();
                // For example, "6.7.10.store_so_version" gives back "6.7.10".
                if (!TextUtils.isEmpty(name) && name.endsWith(".store_so_version")) {
                    MTGuardLog.setLogan("readKey end: " + System.currentTimeMillis());
                    // strip the 17-character ".store_so_version" suffix
                    return name.substring(0, name.length() - 17);
                }
            }
        }
        return "";
    }

    public static VerifyConfig getVerifyConfig() {
        // When no config is running, a newly obtained default is returned without being started or
        // stored.
        return verifyConfig == null ? DefaultVerifyConfig.obtain() : verifyConfig;
    }
}
