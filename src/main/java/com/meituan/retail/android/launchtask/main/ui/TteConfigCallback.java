package com.meituan.retail.android.launchtask.main.ui;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.retail.android.tte.TTEConfigManager;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Shared stateless instance for "retail_tte_config" updates.
 */
public final class TteConfigCallback implements HornCallback {
    public static final TteConfigCallback INSTANCE = new TteConfigCallback();

    public void onChanged(boolean z, String str) {
        Object[] objArr = {new Byte(z ? (byte) 1 : (byte) 0), str};
        ChangeQuickRedirect changeQuickRedirect = HornTask.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 5671153)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 5671153);
            return;
        }
        Logger2.logInfo("retail_horn", "retail_tte_config callback enable:" + z + ", result:" + str);
        // Passed on unparsed and regardless of enabled; handling an empty or null string is left
        // to TTEConfigManager.
        TTEConfigManager.getInstance().updateConfig(str);
    }
}
