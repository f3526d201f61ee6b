/*
 * Parses the ret_home_dsl Horn payload as a JSON object and saves it into DslConfig.
 */
package com.meituan.retail.android.launchtask.main.ui;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.retail.common.android.app.config.DslConfig;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

public final class DslConfigCallback implements HornCallback {
    /**
     * One shared instance that HornTask registers. The class holds no state, so this one object
     * serves every update.
     */
    public static final DslConfigCallback INSTANCE = new DslConfigCallback();

    public void onChanged(boolean enabled, String result) {
        Object[] objArr = {new Byte(enabled ? (byte) 1 : (byte) 0), result};
        ChangeQuickRedirect changeQuickRedirect = HornTask.changeQuickRedirect;
        // A redirect for id 12185761 receives the flag byte and the string, and returns before
        // logging or saving.
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 12185761)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 12185761);
            return;
        }
        Logger2.logInfo("retail_horn", "ret_home_dsl callback enable:" + enabled + ", result:" + result);
        // Saved whatever the enabled flag is. A null string, or one that fails to parse, is
        // ignored, and saveConfig is not called.
        if (result == null) {
            return;
        }
        try {
            JSONObject config = new JSONObject(result);
            DslConfig.getInstance().saveConfig(config);
        } catch (JSONException unused) {
        }
    }
}
