/*
 * Keeps a map from user uid to a configured id, rebuilt from the inherited array config, and
 * clears the IM client's user data when the id configured for the logged-in uid differs from the
 * one last saved in shared preferences. notifyListener writes the map and getCurrentUserId reads
 * it, both under the instance lock. clearUserData calls init for the clear_user_data key, then
 * compares the ids and saves the new one before clearing.
 */
package com.sankuai.xm.im.message;

import android.text.TextUtils;

import com.sankuai.xm.base.util.LocalConfigBase;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.utils.IMSharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClearUserDataHelper extends LocalConfigBase {
    public static ClearUserDataHelper instance;
    /**
     * Keyed by uid; guarded by the instance lock in both notifyListener and getCurrentUserId.
     */
    public HashMap<Long, String> userIds = new HashMap<>();

    public static ClearUserDataHelper getInstance() {
        if (instance == null) {
            synchronized (ClearUserDataHelper.class) {
                if (instance == null) {
                    instance = new ClearUserDataHelper();
                }
            }
        }
        return instance;
    }

    // Rebuilds the uid-to-id map from the config array; an empty config clears it.
    @Override // com.sankuai.xm.base.util.LocalConfigBase
    public final void notifyListener() throws Exception {
        synchronized (this) {
            JSONArray arrayConfig = this.arrayConfig;
            if (arrayConfig != null && arrayConfig.length() > 0) {
                for (int i = 0; i < arrayConfig.length(); i++) {
                    JSONObject jo = arrayConfig.getJSONObject(i);
                    // An entry without a uid is stored under 0, which getCurrentUserId never
                    // matches; a later entry with the same uid replaces the earlier id.
                    long uid = jo.optLong("uid", 0L);
                    String id = jo.optString("id", "");
                    this.userIds.put(Long.valueOf(uid), id);
                }
            } else {
                this.userIds.clear();
            }
        }
    }

    // Clears the client's user data once whenever the configured id for the current user changes.
    public final void clearUserData() {
        init("clear_user_data", true, false);
        String newId = getCurrentUserId();
        IMSharedPreferences preferences = IMSharedPreferences.Holder.INSTANCE;
        String oldId = preferences.getString("clear_user_data", "");
        // Example: saved "a" and configured "b" clears once, while a configured "" never clears,
        // so removing a user's entry does not trigger a clear.
        boolean changed = !TextUtils.isEmpty(newId) && !TextUtils.equals(newId, oldId);
        if (!changed) {
            return;
        }
        // The new id is saved before clearing, so a second call with the same config returns early
        // at the check above.
        IMSharedPreferences.apply(preferences.putString("clear_user_data", getCurrentUserId()));
        IMClient.getInstance().clearUserData();
    }

    /**
     * Scans the map for the entry whose key equals the client's uid and returns "" when the map is
     * null, empty or has no match.
     */
    public final String getCurrentUserId() {
        synchronized (this) {
            if (this.userIds == null) {
                return "";
            }
            for (Map.Entry<Long, String> entry : this.userIds.entrySet()) {
                // A uid of 0 on either side never matches, so a logged-out client always gets "".
                if (entry.getKey().longValue() != 0 && IMClient.getInstance().getUid() != 0 && entry.getKey().longValue() == IMClient.getInstance().getUid()) {
                    return entry.getValue();
                }
            }
            return "";
        }
    }
}
