/*
 * Static helpers around privacy settings. checkLocatePermission turns the integer code from the
 * Privacy permission guard into a PrivacyPermissionCheckRet, using isNoPermissionErrorCode for
 * non-positive codes. getPersonalRecommendSetting reads a JSON string from shared storage and
 * parses it into a PrivacyStatus, returning null when the string is empty or parsing throws.
 */
package com.meituan.retail.common.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.titans.utils.StorageUtil;
import com.google.gson.Gson;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.retail.c.android.model.privacy.PrivacyStatus;
import com.meituan.retail.core.android.privacy.PrivacyPermissionCheckRet;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PrivacyPermissionHelper {

    public static ChangeQuickRedirect changeQuickRedirect;

    public PrivacyPermissionHelper() {
    }

    /*检测Locate模块定位权限*/
    public static PrivacyPermissionCheckRet checkLocatePermission(Context context) {
        if (PatchProxy.isSupport(new Object[]{context, "PRIVACY_TOKEN_PLACEHOLDER", "Locate.once"}, (Object) null, changeQuickRedirect, 5045324)) {
            return (PrivacyPermissionCheckRet) PatchProxy.accessDispatch(new Object[]{context, "PRIVACY_TOKEN_PLACEHOLDER", "Locate.once"}, (Object) null, changeQuickRedirect, 5045324);
        } else {
            int retCode = Privacy.createPermissionGuard().checkPermission(context, "Locate.once", "PRIVACY_TOKEN_PLACEHOLDER");
            Logger2.logInfo("permission", "Locate.once Privacy.createPermissionGuard checkPermission retCode is: " + retCode);
            boolean isNoPermissionErrorCode = false;
            // This guard is required because isNoPermissionErrorCode throws an Error for any
            // positive code.
            if (retCode <= 0) {
                isNoPermissionErrorCode = isNoPermissionErrorCode(retCode);
            }
            return new PrivacyPermissionCheckRet(retCode > 0, isNoPermissionErrorCode);
        }
    }

    /*获取个性化推荐设置状态*/
    public static PrivacyStatus getPersonalRecommendSetting() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 14170463)) {
            return (PrivacyStatus) PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 14170463);
        } else {

            String privacyStatusJson = StorageUtil.getSharedValue(AppInitManager.getAppContext(), "personalRecommendSetting");

            if (TextUtils.isEmpty(privacyStatusJson)) {
                return null;
            } else {
                PrivacyStatus privacyStatus;
                try {
                    privacyStatus = new Gson().fromJson(privacyStatusJson, PrivacyStatus.class);
                } catch (Exception e) {
                    privacyStatus = null;
                }

                return privacyStatus;
            }
        }
    }

    /*通过权限判定产生的错误码，来判定无权限时的原因*/
    public static boolean isNoPermissionErrorCode(int retCode) {
        if (PatchProxy.isSupport(new Object[]{new Integer(retCode)}, (Object) null, changeQuickRedirect, 10943817)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(retCode)}, (Object) null, changeQuickRedirect, 10943817);
        } else if (retCode > 0) {
            throw new Error("该方法只用于无权限时错误码的判断，大于0的是有权限的");
        } else {
            // Zero skips the switch and falls through to true.
            if (retCode != 0) {
                switch (retCode) {
                    case -10:
                    case -9:
                    case -8:
                    case -7:
                    case -6:
                    case -5:
                    case -4:
                        break;
                    default:
                        return false;
                }
            }
            return true;
        }
    }
}
