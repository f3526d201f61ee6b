/*
 * Describes the host app to the SDK. Subclasses supply the AppInfo fields plus a white list and a
 * device id. fromContext returns the environment already held in RecceConfig. When none is held,
 * it returns a fallback built from the package name and version, with empty user, city, channel
 * and device values.
 */
package com.meituan.android.recce;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/** The environment the host app hands to RecceSdk.init. */
public abstract class RecceEnvironment implements AppInfo {
    public abstract List<String> getWhiteList();

    public abstract String getDeviceId();

    /**
     * The environment already given to the SDK; before that, one built from the app's package
     * (name and version), with no user, city or device.
     */
    public static RecceEnvironment fromContext(Context context) {
        // An environment held in RecceConfig always wins; the fallback below is used only while
        // RecceConfig holds none.
        RecceEnvironment given = RecceConfig.getEnvironment();
        if (given != null) {
            return given;
        }
        // context is dereferenced here, so it must not be null.
        String name = context.getPackageName();
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(name, 0);
            // versionName is null when the manifest sets none, and it becomes an empty string. If
            // the package lookup fails, the version stays empty.
            version = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // version is reassigned above, so the anonymous class needs a final copy to capture.
        final String appName = name;
        final String appVersion = version;
        // Each call made while no environment is held builds a new object, and it isn't saved to
        // RecceConfig.
        return new RecceEnvironment() {
            @Override
            public List<String> getWhiteList() {
                return null;
            }

            @Override
            public String getDeviceId() {
                return "";
            }

            @Override
            public String getAppName() {
                return appName;
            }

            @Override
            public String getAppVersion() {
                return appVersion;
            }

            @Override
            public String getChannel() {
                return "";
            }

            @Override
            public String getCityId() {
                return "";
            }

            @Override
            public String getUserId() {
                return "";
            }

            @Override
            public String getUuid() {
                return "";
            }
        };
    }
}
