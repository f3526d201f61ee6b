/*
 * Reports named scenes, with an optional message, both as a plain event through NeoReporter and as
 * a custom scene event. The message helpers build a map with one entry. Every public entry point
 * calls reportScene with both sends turned on.
 */
package com.meituan.android.neohybrid.neo.report;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.init.NeoEnvironment;
import com.meituan.msc.modules.api.appLifecycle.AppLifecycleLog;

import java.util.HashMap;
import java.util.Map;

public final class NeoSceneReporter {
    public static void reportSceneDefault(NeoCompatDelegate neoCompatDelegate, String scene) {
        // Sends a null map, because an empty message is treated the same as no message.
        reportMessage(neoCompatDelegate, scene, "");
    }

    public static void reportMessage(NeoCompatDelegate neoCompatDelegate, String scene, @Nullable String message) {
        HashMap values;
        // A null or empty message sends a null map. Otherwise the map holds the message, with a
        // suffix when NeoEnvironment reports debug: "load_fail" becomes "load_fail.debug".
        if (message != null && message.length() > 0) {
            values = new HashMap();
            StringBuilder sb = new StringBuilder();
            sb.append(message);
            sb.append(NeoEnvironment.isDebug() ? ".debug" : "");
            values.put("message", sb.toString());
        } else {
            values = null;
        }
        reportScene(neoCompatDelegate, scene, values, true, true);
    }

    public static void reportCommonMessage(NeoCompatDelegate neoCompatDelegate, String message) {
        reportMessage(neoCompatDelegate, "neo_common", message);
    }

    public static void reportErrorMessage(NeoCompatDelegate neoCompatDelegate, String message) {
        reportMessage(neoCompatDelegate, "neo_error", message);
    }

    public static void reportScene(NeoCompatDelegate neoCompatDelegate, String scene, @Nullable Map<String, Object> map, boolean sendSceneEvent, boolean sendEvent) {
        // The plain event goes first, keyed by the scene name itself.
        if (sendEvent) {
            NeoReporter.reportEvent(neoCompatDelegate, scene, map);
        }
        if (sendSceneEvent) {
            // The scene is wrapped into a bid, for example neo_error gives b_pay_neo_error_sc. It
            // is sent under category c_pay_neo through the delegate's executor or, when there is
            // no delegate, through ErrorReport.
            String bid = "b_pay_" + scene + "_sc";
            if (neoCompatDelegate != null) {
                neoCompatDelegate.getJsExecutor().reportCustom(bid, "c_pay_neo", map);
            } else {
                ErrorReport.reportWithCid(bid, "c_pay_neo", map);
            }
        }
        if (!(neoCompatDelegate == null || neoCompatDelegate.getNeoConfig() == null || TextUtils.isEmpty(neoCompatDelegate.getNeoConfig().getScene()))) {
            neoCompatDelegate.getNeoConfig().getScene();
        }
        TextUtils.isEmpty(scene);
        if (map != null) {
            map.toString();
        }
        AppLifecycleLog.logIfEnabled();
    }

    public static void reportSceneWithMap(NeoCompatDelegate neoCompatDelegate, String scene, @Nullable Map<String, Object> map) {
        reportScene(neoCompatDelegate, scene, map, true, true);
    }
}
