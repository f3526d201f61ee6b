/*
 * Keeps the Horn-delivered A/B config for the Recce kernel and answers feature flags from it.
 * fetchABTestHornConfig registers for the recce_kernel_abtest key once. Each delivered bean
 * replaces the static bean and writes two flags to storage as "1" or "0". Until a bean arrives,
 * the two offline-check flags fall back to those stored strings, and default to true when nothing
 * is stored. disablePresetOffline defaults to false and isTTINotInvokeBugFix to true, and
 * isReportEventBridgeAsync returns false.
 */
package com.meituan.android.recce.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.recce.utils.HornConfigSecurity;
import com.meituan.android.recce.utils.StorageUtils;

public class RecceABTestHornManager {

    private static final String KEY_CHECK_RECCE_OFFLINE_HASH = "key_check_recce_offline_hash";
    private static final String KEY_CHECK_RECCE_OFFLINE_COMPATIBLE = "key_check_recce_offline_compatible";

    private static final String HASH_CHECK_ENABLE ="1";
    private static final String HASH_CHECK_DISABLE = "0";

    private static final String COMPATIBLE_CHECK_ENABLE ="1";
    private static final String COMPATIBLE_CHECK_DISABLE = "0";

    private static final String TAG = "RecceABTestHornManager";
    private static final String RECCE_AB_TEST = "recce_kernel_abtest";
    /**
     * Null until the first callback; volatile so readers on other threads see each replacement.
     */
    private static volatile RecceABTestHornBean recceABTestHornBean;
    private static final RecceABTestHornManager recceABTestHornManager = new RecceABTestHornManager();
    /**
     * Set right after registering, before any config arrives, so later calls return early and
     * never register a second listener.
     */
    private static boolean isFetched = false;

    private RecceABTestHornManager(){}

    public static RecceABTestHornManager getInstance(){
        return recceABTestHornManager;
    }


    public static RecceABTestHornBean getRecceABTestHornBean(){
        return recceABTestHornBean;
    }

    public void fetchABTestHornConfig(final Context context) {
        if (context == null) {
            return;
        }
        if (isFetched) {
            return;
        }
        HornConfigSecurity.registerKey(context,RECCE_AB_TEST,
                new TypeToken<RecceABTestHornBean>(){},
                recceABTestHornFetched -> {
                    recceABTestHornBean = recceABTestHornFetched;
                    // Persisted so the offline checks can be answered before the next delivery.
                    // For example, a bean with isCheckRecceOfflineHash true stores "1".
                    StorageUtils.setString(context, KEY_CHECK_RECCE_OFFLINE_HASH, recceABTestHornFetched.isCheckRecceOfflineHash() ? HASH_CHECK_ENABLE : HASH_CHECK_DISABLE);
                    StorageUtils.setString(context, KEY_CHECK_RECCE_OFFLINE_COMPATIBLE, recceABTestHornFetched.isCheckRecceOfflineCompatible() ? COMPATIBLE_CHECK_ENABLE : COMPATIBLE_CHECK_DISABLE);
                });
        isFetched = true;
    }

    public static boolean isReportEventBridgeAsync(){
        // True only when a bean exists and both its enabled switch and its async flag are set.
        return recceABTestHornBean != null && recceABTestHornBean.isEnabled() && recceABTestHornBean.isReportEventBridgeAsync();
    }

    public static boolean checkRecceOfflineHash(Context context){
        // A null context returns false even when a bean is loaded.
        if (context == null) {
            return false;
        }
        // With no bean, a missing or empty stored value means check. "1" means check, and any
        // other value, such as "0", means skip.
        if (recceABTestHornBean == null) {
            String checkRecceOfflineHash = StorageUtils.getString(context, KEY_CHECK_RECCE_OFFLINE_HASH);
            if (TextUtils.isEmpty(checkRecceOfflineHash)) {
                return true;
            }
            return TextUtils.equals(HASH_CHECK_ENABLE, checkRecceOfflineHash);
        }
        return recceABTestHornBean.isCheckRecceOfflineHash();
    }

    public static boolean checkRecceOfflineCompatible(Context context){
        if (context == null) {
            return false;
        }
        // Same fallback as checkRecceOfflineHash, read from its own storage key.
        if (recceABTestHornBean == null) {
            String checkRecceOfflineCompatible = StorageUtils.getString(context, KEY_CHECK_RECCE_OFFLINE_COMPATIBLE);
            if (TextUtils.isEmpty(checkRecceOfflineCompatible)) {
                return true;
            }
            return TextUtils.equals(COMPATIBLE_CHECK_ENABLE, checkRecceOfflineCompatible);
        }
        return recceABTestHornBean.isCheckRecceOfflineCompatible();
    }

    /**
     * 是否关闭预置离线包逻辑
     */
    public static boolean disablePresetOffline() {
        // With no config yet, the preset offline logic stays on.
        if (recceABTestHornBean == null) {
            return false;
        }
        return recceABTestHornBean.isDisablePresetOffline();
    }

    /**
     * 修复ttd没有回调到正确正确时机问题
     */
    public static boolean isTTINotInvokeBugFix() {
        // Defaults to true before config arrives, unlike disablePresetOffline, which defaults to
        // false.
        if (recceABTestHornBean == null) {
            return true;
        }
        return recceABTestHornBean != null && recceABTestHornBean.isTTINotInvokeBugFix();
    }
}
