package com.meituan.retail.c.android.poi.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores the user chose among those offered for an address: the chosen store's id first,
 * then the earlier choices, kept on the device.
 */
public final class PoiHistory {
    static final String PREFS = "retail_poi_history";
    static final String KEY_CHOSEN = "chosen_poi_ids";
    private static final int MAX_RECORDS = 10;

    private PoiHistory() {
    }

    /** Records the choice of chosenPoiId among the offered stores; an id not offered is ignored. */
    public static void record(List<PoiInfo> offered, long chosenPoiId) {
        boolean wasOffered = false;
        if (offered != null) {
            for (PoiInfo poiInfo : offered) {
                wasOffered |= poiInfo != null && poiInfo.poiId == chosenPoiId;
            }
        }
        if (!wasOffered) {
            return;
        }
        SharedPreferences prefs = AppConfig.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        List<String> ids = new ArrayList<>();
        ids.add(String.valueOf(chosenPoiId));
        for (String id : TextUtils.split(prefs.getString(KEY_CHOSEN, ""), ",")) {
            if (ids.size() < MAX_RECORDS && !ids.contains(id)) {
                ids.add(id);
            }
        }
        prefs.edit().putString(KEY_CHOSEN, TextUtils.join(",", ids)).apply();
    }
}
