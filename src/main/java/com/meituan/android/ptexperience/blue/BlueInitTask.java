/*
 * BlueSurveyCache.fetchInBackground submits this task to its executor. Running the task only
 * registers a BlueInitListener with AIData, so the actual fetch waits for AIData's init-complete
 * callback.
 */
package com.meituan.android.ptexperience.blue;

import android.content.Context;

import com.meituan.android.common.aidata.AIData;

public final class BlueInitTask implements Runnable {
    public final String entranceSource;
    public final String cid;
    public final Context context;

    public BlueInitTask(String entranceSource, String cid, Context context) {
        this.entranceSource = entranceSource;
        this.cid = cid;
        this.context = context;
    }

    @Override
    public void run() {
        AIData.registerInitCompleteListener(new BlueInitListener(entranceSource, cid, context));
    }
}
