/*
 * Wraps Settings.Secure.getString so that reading the android_id key returns an empty string while
 * the privacy guard reports privacy mode. Any other key, or android_id outside privacy mode, reads
 * the real setting.
 */
package com.meituan.retail.android.utils.hook;

import android.content.ContentResolver;
import android.provider.Settings;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class SettingsHook {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getSecureSetting(ContentResolver resolver, String key) {
        if (PatchProxy.isSupport(new Object[]{resolver, key}, null, changeQuickRedirect, 14084576)) {
            return (String) PatchProxy.accessDispatch(new Object[]{resolver, key}, null, changeQuickRedirect, 14084576);
        }
        // The key test comes first, so the privacy guard is consulted only for android_id reads.
        if ("android_id".equals(key) && Privacy.createPermissionGuard().isPrivacyMode(PageRenderUtils.getAppContext())) {
            return "";
        }
        return Settings.Secure.getString(resolver, key);
    }
}
