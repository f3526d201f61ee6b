/*
 * Holds process-wide app identity values in static fields: package name, user id, uuid, auth key,
 * process id and request city id. getInstance builds one instance whose constructor fills the
 * package name and version and opens the preferences store. The user id and uuid getters read that
 * store lazily. The setters update memory at once and persist through a task posted to
 * FakeMainThread. Both getters that drop the channel return the second ':'-separated field.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alipay.sdk.m.util.b_2;
import com.meituan.android.common.locate.util.CIPSCenter;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

public class ApplicationInfos {
    private static final String DEVICE_INFO  = "locate_device_info";
    private static final String DEFAULT_UUID = "";
    private static final String DEFAULT_USERID = "";
    private static final String SP_KEY_UUID = "uuid";
    private static final String SP_KEY_USERID = "userid";
    /**
     * Created once. If the first call passes a null context, the instance has no preferences and
     * no version, and later calls return that same instance.
     */
    private static ApplicationInfos applicationInfos;

    /**
     * Stays null until the constructor runs. While it is null, the id getters return only the
     * in-memory value and saves write nothing.
     */
    private static SharedPreferences sp;

    private static String AppAuthkey;

    /**
     * Version name of this package; null if the lookup failed.
     */
    public String platformVersion;

    private static int requestCityid;

    private static String userid = "";

    private static String uuid = "";

    private static String packageName;

    private static int processId;

    private ApplicationInfos(Context context) {
        super();
        if (context == null) {
            return;
        }
        packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        sp = CIPSCenter.getSharedPreferences(DEVICE_INFO);
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            platformVersion = packageInfo.versionName;
        } catch (Exception e) {
            LogUtils.log(getClass(), e);
        }
    }

    /**
     * Synchronised so that concurrent first calls create only one instance.
     */
    public synchronized static ApplicationInfos getInstance(Context context) {
        if (applicationInfos == null) {
            applicationInfos = new ApplicationInfos(context);
        }
        return applicationInfos;
    }

    public static String getPackageName() {
        Context context = ContextProvider.getContext();
        // Falls back to ContextProvider when getInstance has not yet filled in the name.
        if (TextUtils.isEmpty(packageName) && context != null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static String getUserid() {
        // Only an empty in-memory value triggers a read, so the stored id is loaded at most once
        // unless the value is set back to empty.
        if (TextUtils.isEmpty(userid)) {
            if (sp != null) {
                userid = sp.getString(SP_KEY_USERID, DEFAULT_USERID);
            }
        }
        return userid;
    }

    /**
     * 获取userid, userid包括渠道信息, 格式： "渠道: userid:..."
     * @return
     */
    public static String getUseridNoChannel() {
        String value = getUserid();
        if (TextUtils.isEmpty(value)) {
            // Second source, used when neither memory nor the local store has a user id.
            value = LocationUtils.getUseridFromSP();
        }
        if (TextUtils.isEmpty(value)) {
            return DEFAULT_USERID;
        }
        // Example: "ch:123:x" gives "123". "ch:" splits into one element, because split drops
        // trailing empty strings, so the result is "".
        if (value.contains(":")) {
            String[] values = value.split(":");
            if (values != null && values.length > 1 && !TextUtils.isEmpty(values[1])) {
                return values[1];
            }
            return "";
        } else {
            return value;
        }
    }

    public static String getUuid() {
        if (TextUtils.isEmpty(uuid)) {
            if (sp != null) {
                uuid = sp.getString(SP_KEY_UUID, DEFAULT_UUID);
            }
        }
        return uuid;
    }

    /**
     * 获取UUID, UUID 格式： "渠道: UUID:..."
     * @return
     */
    public static String getUuidWithoutChannel() {
        // A non-empty value from b_2.P() takes precedence over the stored uuid; unlike the user
        // id, there is no LocationUtils fallback.
        String p = b_2.P();
        if (!TextUtils.isEmpty(p)) {
            return p;
        }
        String value = getUuid();
        if (TextUtils.isEmpty(value)) {
            return DEFAULT_UUID;
        }
        if (value.contains(":")) {
            String[] values = value.split(":");
            if (values != null && values.length > 1 && !TextUtils.isEmpty(values[1])) {
                return values[1];
            }
            return "";
        } else {
            return value;
        }
    }

    public static void setUserid(String userid) {
        // Memory is updated first, so readers see the new value before the posted write runs.
        ApplicationInfos.userid = userid;
        save(SP_KEY_USERID, userid);
    }

    public static void setUuid(String uuid) {
        ApplicationInfos.uuid = uuid;
        save(SP_KEY_UUID, uuid);
    }

    public static String getAppAuthkey() {
        return AppAuthkey;
    }

    public static int getProcessId() {
        return processId;
    }

    public static int getRequestCityid() {
        return requestCityid;
    }

    private static void save(final String key, final String value) {
        // The write runs later on FakeMainThread and checks sp only at that point, so a store
        // opened after the call still receives it.
        FakeMainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (sp != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(key, value);
                    editor.apply();
                }
            }
        });
    }

    public static void setAppAuthkey(String appAuthkey) {
        AppAuthkey = appAuthkey;
    }

    public static void setProcessId(int processId) {
        ApplicationInfos.processId = processId;
    }

    public static void setRequestCityId(int cityId) {
        ApplicationInfos.requestCityid = cityId;
    }
}
