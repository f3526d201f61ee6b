/*
 * Reads the "survey_msc_control" Horn cached config once, then answers two questions from it:
 * whether independent feedback is enabled, and whether an entrance source appears in the
 * configured list. Both getters call loadMscControl first, and that method returns at once after
 * the first load has set mscControlLoaded.
 */
package com.meituan.android.ptexperience.utils;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.meituan.android.common.horn.Horn;
import com.sankuai.common.utils.JsonUtils;

public final class MscControlConfig {

    public static volatile boolean mscControlLoaded = false;
    public static volatile JsonArray entranceSources = null;
    public static volatile boolean independentFeedbackEnabled = true;

    public static boolean isIndependentFeedbackEnabled() {
        loadMscControl();
        return independentFeedbackEnabled;
    }

    public static boolean isInEntranceSource(String entranceSource) {
        loadMscControl();
        if (TextUtils.isEmpty(entranceSource)) {
            return false;
        }
        // This field stays null when the config has no "entranceSource" array, so every source is
        // then reported as not listed.
        if (entranceSources == null) {
            return false;
        }
        // JsonArray.contains compares JsonElement values, so the string is wrapped in a
        // JsonPrimitive to match entries equal to it.
        return entranceSources.contains(new JsonPrimitive(entranceSource));
    }

    public static void loadMscControl() {
        if (mscControlLoaded) {
            return;
        }
        JsonObject configJson = JsonUtils.parseJsonObject(Horn.accessCache("survey_msc_control"));
        entranceSources = JsonUtils.getJsonArray(configJson, "entranceSource");
        // A missing config or a missing key leaves the flag at true. The loaded flag is set only
        // after both fields are written.
        independentFeedbackEnabled = JsonUtils.getBoolean(configJson, "independentFeedbackEnable", true);
        mscControlLoaded = true;
    }

}
