/*
 * Decides once per statistics session whether feedback-block data is sampled, and saves the
 * decision in feedback_block storage. The constructor restores the saved session, rate and hit
 * flag. isSampled compares the live session id with the remembered one and draws again only when
 * it changed, so a session keeps one answer across calls and restarts. setConfig can turn sampling
 * off or change the rate for later draws.
 */
package com.sankuai.meituan.feedbackblock;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.statistics.Statistics;

public final class SampleDecider implements com.meituan.android.common.weaver.interfaces.feedbackblock.FeedbackBlockCallback {
    public final CIPStorageCenter storage;
    public boolean enabled = true;
    public double sampleRate;

    public String session;
    public boolean hitSample;

    public SampleDecider(Context context) {
        String sessionId = Statistics.getSession();
        storage = CIPStorageCenter.instance(context, "feedback_block");
        String savedSession = storage.getString("session", null);
        // A rate that was never saved reads as 0.0, so no session is sampled until a rate is set.
        sampleRate = storage.getDouble("sample_rate", 0.0);
        boolean savedHit = storage.getBoolean("hit_sample", false);
        updateSession(savedSession, sessionId, savedHit);
    }

    // Whether the current session is in the sample
    @Override
    public final boolean isSampled() {
        if (!enabled) {
            return false;
        }

        String sessionId = Statistics.getSession();
        updateSession(session, sessionId, hitSample);
        return hitSample;
    }

    public final void updateSession(String savedSession, String sessionId, boolean savedHit) {
        if (TextUtils.equals(savedSession, sessionId)) {
            hitSample = savedHit;
            session = sessionId;
        } else {
            // Math.random is in [0, 1), so a rate of 0.25 samples about a quarter of new sessions,
            // 0 samples none and 1 samples all.
            double target = Math.random();
            hitSample = target < sampleRate;
            session = sessionId;
            storage.setString("session", sessionId);
            storage.setBoolean("hit_sample", hitSample);
        }
    }

    /**
     * The current session's decision is not redrawn here; a new rate only affects the next session
     * change.
     */
    public final void setConfig(boolean enabled, double sampleRate) {
        this.enabled = enabled;
        storage.setDouble("sample_rate", sampleRate);
        this.sampleRate = sampleRate;
    }

    public static void saveSampleRate(Context context, double sampleRate) {
        CIPStorageCenter.instance(context, "feedback_block").setDouble("sample_rate", sampleRate);
    }
}
