/*
 * Replays a deep link from the launching intent. For a logged-in user it first calls
 * DevReflexUtils.tryEnableTestability on the activity, then opens the URL in the env_urlScheme
 * extra through ExternalJumpIntercept inside this app. When the user is not logged in, neither
 * step does anything.
 */
package com.meituan.retail.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.c.android.newhome.newmain.router.ExternalJumpIntercept;
import com.meituan.retail.common.android.utils.DevReflexUtils;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class UrlSchemePlugin {
    public static ChangeQuickRedirect changeQuickRedirect;

    public void jumpToUrlScheme(Activity activity) {
        // When PatchProxy.isSupport holds for this method's id, accessDispatch handles the call
        // and neither step below runs.
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, 16222853)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, 16222853);
        } else {
            tryEnableTestability(activity);
            jumpTargetUrl(activity);
        }

    }

    private void tryEnableTestability(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, 10092713)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, 10092713);
        } else {
            // Testability is tried only for a logged-in user, and jumpTargetUrl repeats the same
            // check on its own.
            if (AppInitManager.getInstance().isLoggedIn()) {
                DevReflexUtils.tryEnableTestability(activity);
            }

        }
    }

    private void jumpTargetUrl(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, 6549666)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, 6549666);
        } else {
            if (AppInitManager.getInstance().isLoggedIn()) {
                Intent intent = activity.getIntent();
                // A missing intent or extra yields an empty or null string, and TextUtils.isEmpty
                // then skips the jump.
                String targetUrl = intent != null ? intent.getStringExtra("env_urlScheme") : "";
                Logger2.logDebug("TestPlugin", "targetUrl is: " + targetUrl);
                if (!TextUtils.isEmpty(targetUrl)) {
                    Uri targetUri = Uri.parse(targetUrl);
                    if (targetUri != null) {
                        Intent tagetIntent = new Intent("android.intent.action.VIEW");
                        tagetIntent.setData(targetUri);
                        // Limiting the VIEW intent to this app's own package keeps the link from
                        // resolving to another app's activity.
                        tagetIntent.setPackage(activity.getPackageName());
                        ExternalJumpIntercept.openMainActivity(activity, tagetIntent, -1);
                    }
                }
            }

        }
    }
}
