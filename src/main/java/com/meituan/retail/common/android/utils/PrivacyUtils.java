/*
 * Reads two privacy values and returns them as strings: the last clear-history timestamp from
 * shared storage, and the close status of the personal-recommendation setting.
 */
package com.meituan.retail.common.android.utils;

import android.text.TextUtils;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.retail.c.android.model.privacy.PrivacyStatus;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PrivacyUtils {
    public static String getLastClearHistoryTimestamp() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 15350183)) {
            return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 15350183);
        }
        String localTimStamp;
        if (PatchProxy.isSupport(new Object[]{"lastClearHistoryBehaviorTimestamp"}, null, changeQuickRedirect, 11879881)) {
            localTimStamp = (String) PatchProxy.accessDispatch(new Object[]{"lastClearHistoryBehaviorTimestamp"}, null, changeQuickRedirect, 11879881);
        } else {
            // Read from StorageUtil's shared values using the app context from AppInitManager.
            localTimStamp = StorageUtil.getSharedValue(AppInitManager.getAppContext(), "lastClearHistoryBehaviorTimestamp");
        }
        // Empty and null both become null, so callers need to test only for null.
        if (!TextUtils.isEmpty(localTimStamp)) {
            return localTimStamp;
        }
        return null;
    }

    public static String getPrivacyCloseStatus() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 15656744)) {
            return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 15656744);
        }
        // Defaults to 0 when no setting is available, so the result is "0" rather than null.
        int userPrivacyStatus = 0;
        PrivacyStatus privacyStatus = PrivacyPermissionHelper.getPersonalRecommendSetting();
        if (privacyStatus != null) {
            userPrivacyStatus = privacyStatus.closeStatus;
        }
        // Always a decimal string; for example, closeStatus 1 gives "1".
        return String.valueOf(userPrivacyStatus);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
