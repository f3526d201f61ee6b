/*
 * Keeps a one-shot flag that markPrivacyHit sets and onProcessData reads. The next event with a
 * non-null realInfo gets privacy_hit = 1, and the flag is then cleared, so each burst of hits is
 * reported once.
 */
package com.meituan.android.common.statistics.innerdatabuilder;

import android.content.Context;

import org.json.JSONObject;

public class PrivacyDataBuilder extends BaseBuilder {

    private static final String PRIVACY_HIT = "privacy_hit";

    public static class SingletonHolder {
        /**
         * The holder idiom creates the instance when the holder class is first loaded, which
         * happens on the first getInstance call.
         */
        private static final PrivacyDataBuilder INSTANCE = new PrivacyDataBuilder();

        private SingletonHolder() {
        }
    }

    public static PrivacyDataBuilder getInstance() {
        return PrivacyDataBuilder.SingletonHolder.INSTANCE;
    }

    private int mPrivacyHit = 0;

    public void markPrivacyHit() {
        // Repeated calls before the next event still lead to only one privacy_hit entry.
        mPrivacyHit = 1;
    }

    @Override
    public void onProcessData(Context context, JSONObject eventInfo, JSONObject realInfo, JSONObject lab, long refreshTime) {
        // With a null realInfo the flag stays set and goes out with a later event instead.
        if (realInfo == null) {
            return;
        }
        try {
            // 命中了隐私拦截，则上报一次隐私字段并重置
            if (mPrivacyHit == 1) {
                realInfo.put(PRIVACY_HIT, mPrivacyHit);
                mPrivacyHit = 0;
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean checkIfNeedReport() {
        return true;
    }
}
