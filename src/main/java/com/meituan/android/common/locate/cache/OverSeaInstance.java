/*
 * Supplies the authentication key for location requests from one lazily created instance. Oversea
 * builds read the key from the app's manifest meta-data under OVER_SEA_KEY_META and cache it in
 * authKey, rereading it on each getAuthKey call while it is still null or empty. Other builds get
 * a fixed constant.
 */
package com.meituan.android.common.locate.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.locate.LocalConfig;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.util.LogUtils;

public class OverSeaInstance {
    private static final String TAG = "OverSeaInstance ";

    private static final String OVER_SEA_KEY_META = "OVER_SEA_KEY_META";


    private String authKey;

    private void checkOverSeaKey() {

        if (TextUtils.isEmpty(authKey)) {

            // A null context or a failed package lookup leaves an empty string, so the next call
            // tries again.
            authKey = getOverSeaMetaData(ContextProvider.getContext());

            LocateLogUtil.log2Logan(" OverSeaInstance::checkOverSeaKey:: " + authKey);
        }

    }


    private static String getOverSeaMetaData(Context context) {
        String metaValue = "";

        if (context == null) {
            return metaValue;
        }
        try {
            PackageManager packageManager = context.getPackageManager();

            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;

                if (bundle != null) {
                    // Bundle.getString returns null when the key is absent, so metaValue can be
                    // null here, and checkOverSeaKey treats that like empty.
                    metaValue = bundle.getString(OVER_SEA_KEY_META);
                    LogUtils.d(TAG + " get " + OVER_SEA_KEY_META + " from app meta is:  " + metaValue);
                }
            }
        } catch (Throwable throwable) {
            LogUtils.d(TAG + " get " + OVER_SEA_KEY_META + " Exception:  " + throwable.getMessage());
        }
        return metaValue;
    }


    public String getAuthKey() {

        if (LocalConfig.IS_OVERSEA_VERSION) {
            checkOverSeaKey();
            return authKey;
        }

        //默认国内
        return "YOUR_AUTH_KEY";
    }


    /**
     * The constructor loads the meta-data key even in non-oversea builds, where getAuthKey ignores
     * it.
     */
    private OverSeaInstance() {
        checkOverSeaKey();
    }


    /**
     * The nested holder delays creating the instance until getInstance first touches it, and class
     * initialization makes that creation happen once across threads.
     */
    public static final class InstanceHolder {
        public static final OverSeaInstance instance = new OverSeaInstance();
    }


    public static OverSeaInstance getInstance() {
        return InstanceHolder.instance;
    }


}
