/*
 * Handles the retail_v_config Horn key. When the update is enabled, the JSON text goes to
 * RemoteConfig2 together with a listener that exposes the creating HornTask's skip-splash keys,
 * and the bundle minimum-version entry is then passed to the router parser. A disabled update is
 * only logged.
 */
package com.meituan.retail.android.launchtask.main.ui;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.retail.common.android.app.config.RemoteConfig2;
import com.meituan.retail.android.mrn.router.RouterParamsParser;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigCallback implements HornCallback {
    final HornTask creator;

    public ConfigCallback(HornTask creator) {
        this.creator = creator;
    }

    public void onChanged(final boolean enabled, final String result) {
        final HornTask creator = this.creator;
        ChangeQuickRedirect changeQuickRedirect = HornTask.changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(enabled ? (byte) 1 : (byte) 0), result}, creator, changeQuickRedirect, 14647167)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(enabled ? (byte) 1 : (byte) 0), result}, creator, changeQuickRedirect, 14647167);
        } else {
            Logger2.logInfo("retail_horn", "retail_v_config callback enable:" + enabled + ", result:" + result);
            if (enabled) {
                try {
                    JSONObject config = new JSONObject(result);
                    RemoteConfig2.getInstance().setConfig(config, new SkipSplashKeysProvider(creator));

                    // opt returns null for a missing key, which becomes an empty string. Any other
                    // value passes through toString, so a nested object such as {"a":"1"} arrives
                    // as that JSON text.
                    Object opt = config.opt("maicai_mrn_bundle_min_versions");
                    RouterParamsParser.loadParams(opt != null ? opt.toString() : "");
                } catch (JSONException unused) {
                }
            }
        }
    }
}
