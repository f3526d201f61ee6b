/*
 * Once AIData reports that its initialisation is complete, this starts the survey fetch for the
 * stored entrance source and cid. The result goes to a new SurveyResultCallback, and building that
 * callback marks the cache as loading.
 */
package com.meituan.android.ptexperience.blue;

import android.content.Context;

import com.meituan.android.common.aidata.AIData;

public final class BlueInitListener implements AIData.InitCompleteCallback {
    public final String entranceSource;
    public final String cid;
    public final Context context;

    public BlueInitListener(String entranceSource, String cid, Context context) {
        this.entranceSource = entranceSource;
        this.cid = cid;
        this.context = context;
    }

    @Override
    public void onComplete() {
        SurveyFetcher.fetchBlueSurvey(entranceSource, cid,
                new BlueSurveyCache.SurveyResultCallback(context));
    }
}
