/*
 * Applies enabled updates of the retail_v_mrn_config Horn key. The parsed object is written to
 * ConfigSync storage, applied to the Horn MRN settings, and then used to refresh the MRN route
 * whitelist with the application context. A disabled update is only logged.
 */
package com.meituan.retail.android.launchtask.main.ui;

import android.app.Application;
import android.content.Context;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.retail.common.android.app.config.ConfigSync;
import com.meituan.retail.android.mrn.router.whitelist.MrnRouteWhitelist;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

public final class MrnConfigCallback implements HornCallback {
    private final Application application;

    public MrnConfigCallback(Application application) {
        this.application = application;
    }

    @Override
    public void onChanged(boolean enabled, String result) {
        Context context = this.application;
        ChangeQuickRedirect changeQuickRedirect = HornTask.changeQuickRedirect;
        // A redirect for id 13452291 receives the application, the flag byte and the string, and
        // skips all three steps.
        if (PatchProxy.isSupport(new Object[]{context, new Byte(enabled ? (byte) 1 : (byte) 0), result}, null, changeQuickRedirect, 13452291)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte(enabled ? (byte) 1 : (byte) 0), result}, null, changeQuickRedirect, 13452291);
        } else {
            Logger2.logInfo("retail_horn", "retail_v_mrn_config callback enable:" + enabled + ", result:" + result);
            if (enabled) {
                try {
                    // A string that fails to parse throws here, before any of the three steps, so
                    // a bad payload changes nothing.
                    JSONObject config = new JSONObject(result);
                    ConfigSync.getInstance().writeToStorage(config);
                    ConfigSync.getInstance().applyToHornMrn(config);
                    MrnRouteWhitelist.update(context.getApplicationContext(), config);
                } catch (JSONException unused) {
                }
            }
        }
    }
}
