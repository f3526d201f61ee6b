/*
 * Keeps a remote-config table that maps business id to version to MD5 hash, registered under a
 * fixed config key. Each config callback replaces the static table wholesale and then pushes each
 * hash into the local offline file records for that business and version. getMd5 reads the same
 * table and returns null until the first callback has arrived.
 */
package com.meituan.android.recce.offline;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.recce.utils.HornConfigSecurity;
import com.tencent.mm.opensdk.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class RecceHashHornManager {

    private final static String TAG = "HashHornManager";
    private final static String HORN_NAME = "recce_offline_hash_list";
    /**
     * Null until the first config callback; replaced, not merged, on every update.
     */
    private static HashMap<String, HashMap<String, String>> hashHornConfig;

    /**
     * Returns null when no table has arrived yet, when the business id is empty, or when that
     * business has no hashes; otherwise returns the hash stored for the version.
     */
    public static String getMd5(String businessId, final String version) {
        if (hashHornConfig == null) {
            return null;
        }
        if (TextUtils.isEmpty(businessId)) {
            return null;
        }

        final HashMap<String, String> map = hashHornConfig.get(businessId);
        if (map == null || map.size() == 0) {
            return null;
        }
        return map.get(version);
    }

    public static void init(final Context context) {
        HornConfigSecurity.registerKey(context, HORN_NAME, new TypeToken<HashMap<String, HashMap<String, String>>>() {
        }, (HashMap<String, HashMap<String, String>> table) -> {
                hashHornConfig = table;

                Log.d(TAG, "hashHornConfig is " + hashHornConfig);
                // An empty table is stored but has nothing to push into file records.
                if (hashHornConfig.size() == 0) {
                    return;
                }
                for (Map.Entry<String, HashMap<String, String>> entry : hashHornConfig.entrySet()) {
                    final String businessId = entry.getKey();
                    final HashMap<String, String> map = entry.getValue();
                    // Businesses with a null or empty version map are skipped.
                    if (map == null || map.size() == 0) {
                        continue;
                    }
                    for (Map.Entry<String, String> entry1 : map.entrySet()) {
                        final String version = entry1.getKey();
                        final String hash = entry1.getValue();
                        final RecceOfflineFileHorn recceOfflineFileHorn = RecceOfflineFileHornManager.getRecceOfflineFileHornByVersion(context, businessId, version);
                        // Hashes are attached only to versions that have a local file record whose
                        // file exists; other versions stay only in the table for getMd5.
                        if (recceOfflineFileHorn == null || !recceOfflineFileHorn.exists()) {
                            continue;
                        }
                        recceOfflineFileHorn.setMd5(context, hash);
                    }
                }
        });
    }
}
