/*
 * Network callback for the personal-recommendation status query started by
 * PrivacyUtils2.queryRecommendStatus. A failure is only logged. A non-null success payload is
 * copied into a PrivacyStatus and persisted through PrivacyUtils2.saveRecommendSetting. The
 * optional PermissionCallback is notified after a failure or after a save, but not for a null
 * payload.
 */
package com.meituan.retail.common.android.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.c.android.launchtask.main.io.privacy.model.PrivacySettingResponse;
import com.meituan.retail.c.android.model.privacy.PrivacyStatus;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.network.NetworkCallback2;
import com.meituan.retail.core.android.privacy.PermissionCallback;

public final class PersonalRecommendCallback extends NetworkCallback2 {
    public final PermissionCallback callback;

    public PersonalRecommendCallback() {
        this.callback = null;
    }

    @Override
    public final void onFailure(@NonNull ApiError apiError) {
        Logger2.logInfo("MCPrivacyUtils", "Query personal recommend status failed: " + apiError.getErrorMessage());
        if (this.callback != null) {
            this.callback.onResult();
        }
    }

    /**
     * The payload must be a PrivacySettingResponse, otherwise the cast throws ClassCastException.
     * Only closeStatus and operateTime are carried into the saved status.
     */
    @Override
    public final void onSuccess(@Nullable Object o) {
        // The payload is what IPersonalRecommendService answers.
        PrivacySettingResponse res = (PrivacySettingResponse) o;
        Logger2.logInfo("MCPrivacyUtils", "Query personal recommend status successful");
        if (res != null) {
            PrivacyStatus status = new PrivacyStatus();
            status.closeStatus = res.closeStatus;
            status.operateTime = res.operateTime;
            PrivacyUtils2.saveRecommendSetting(status);
            if (this.callback != null) {
                this.callback.onResult();
            }
        }
    }
}
