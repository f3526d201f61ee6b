/*
 * Passes every retail_tte_config update straight to TTEConfigManager as the raw string. The
 * enabled flag is only logged, so a disabled update is applied just like an enabled one.
 */
package com.meituan.retail.android.launchtask.main.ui;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.retail.android.tte.TTEConfigManager;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class TteConfigCallback implements HornCallback {
    public static final TteConfigCallback INSTANCE = new TteConfigCallback();

    public void onChanged(boolean enabled, String result) {
        Object[] objArr = {new Byte(enabled ? (byte) 1 : (byte) 0), result};
        ChangeQuickRedirect changeQuickRedirect = HornTask.changeQuickRedirect;
        // A redirect for id 5671153 returns before logging or updating the manager.
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 5671153)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 5671153);
            return;
        }
        Logger2.logInfo("retail_horn", "retail_tte_config callback enable:" + enabled + ", result:" + result);
        TTEConfigManager.getInstance().updateConfig(result);
    }
}
