/*
 * Startup task that makes sure a personal recommendation setting exists and then queries its
 * status. init reads the saved setting, and when none is stored it generates and saves one. It
 * then copies the setting's close status and operate time into a PrivacyTipsSetting with needTips
 * set to 0 and passes that to PrivacyUtils2.queryRecommendStatus.
 */
package com.meituan.retail.c.android.launchtask.main.io.privacy;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.common.android.utils.PrivacyPermissionHelper;
import com.meituan.retail.common.android.utils.PrivacyUtils2;
import com.meituan.retail.c.android.model.privacy.PrivacyStatus;
import com.meituan.retail.c.android.launchtask.main.io.privacy.model.PrivacyTipsSetting;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PrivacySettingTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final int getPriority() {
        // Fixed priority of -1, below MtGuardTask's 10; what the number means for ordering is
        // decided by the MainAuroraTask runner.
        return -1;
    }

    @Override
    public final String getTaskName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 4129715)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 4129715);
        }
        // Task name string; other tasks refer to a task by this kind of name, as
        // DeviceFingerprintTask does in getBeforeTaskNames.
        return "retail_v_privacy_fetch_setting";
    }

    @Override
    public final void init(@NonNull Application application) {
        Object[] objArr = {application};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2327092)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2327092);
            return;
        }
        // A second redirect check guards the setting logic itself; if either check is taken, init
        // returns before reading anything.
        Object[] objArr2 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 7095434)) {
            PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 7095434);
            return;
        }
        PrivacyStatus personalRecommendSetting = PrivacyPermissionHelper.getPersonalRecommendSetting();
        // Null means no stored setting yet; the generated one is saved before use so later reads
        // find it instead of generating again.
        if (personalRecommendSetting == null) {
            personalRecommendSetting = PrivacyUtils2.generateRecommendSetting();
            PrivacyUtils2.saveRecommendSetting(personalRecommendSetting);
        }
        PrivacyTipsSetting privacyTipsSetting = new PrivacyTipsSetting();
        // needTips always starts at 0 here; only the close status and operate time come from the
        // stored setting.
        privacyTipsSetting.needTips = 0;
        privacyTipsSetting.closeStatus = personalRecommendSetting.closeStatus;
        privacyTipsSetting.operateTime = personalRecommendSetting.operateTime;
        PrivacyUtils2.queryRecommendStatus(privacyTipsSetting);
    }
}
