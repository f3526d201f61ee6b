package com.meituan.retail.android.launchtask.main.ui;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.retail.common.android.app.config.DslConfig;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared stateless instance for "ret_home_dsl" updates.
 */
public final class DslConfigCallback implements HornCallback {
    public static final DslConfigCallback INSTANCE = new DslConfigCallback();

    public void onChanged(boolean z, String str) {
        Object[] objArr = {new Byte(z ? (byte) 1 : (byte) 0), str};
        ChangeQuickRedirect changeQuickRedirect = HornTask.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 12185761)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 12185761);
            return;
        }
        Logger2.logInfo("retail_horn", "ret_home_dsl callback enable:" + z + ", result:" + str);
        // Saved whatever the enabled flag is. A null string, or one that fails to parse, is
        // ignored, and saveConfig is not called.
        if (str == null) {
            return;
        }
        try {
            JSONObject jSONObject = new JSONObject(str);
            DslConfig.getInstance().saveConfig(jSONObject);
        } catch (JSONException unused) {
        }
    }
}
