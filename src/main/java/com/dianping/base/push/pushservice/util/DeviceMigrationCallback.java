/*
 * Horn switch callback. It saves the "enable" field of the pushed JSON config as the
 * "device_migration_enabled" preference, which DeviceMigration reads.
 */
package com.dianping.base.push.pushservice.util;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushPreferences;
import com.meituan.android.common.horn.HornCallback;

import org.json.JSONObject;

public final class DeviceMigrationCallback implements HornCallback {
    public final Context context;

    public DeviceMigrationCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onChanged(boolean present, String content) {
        // An absent or empty config changes nothing. Malformed JSON throws, is swallowed, and
        // leaves the preference as it was. A missing "enable" stores false.
        if (present && !TextUtils.isEmpty(content)) {
            Context context = this.context;
            try {
                PushPreferences.getInstance(context).putBoolean("device_migration_enabled", new JSONObject(content).optBoolean("enable", false));
            } catch (Exception e) {
                e.toString();
            }
        }
    }
}
