/*
 * Delayed task that re-runs verifyWithModels on the face fragment with the models, action and
 * params captured when it was created.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.yoda.model.YodaModel;

import java.util.HashMap;

public final class RetryVerifyTask implements Runnable {
    public final FaceVerifyFragment fragment;
    public final YodaModel[] models;
    public final String action;
    public final HashMap params;

    public RetryVerifyTask(FaceVerifyFragment fragment, YodaModel[] models, String action, HashMap params) {
        this.fragment = fragment;
        this.models = models;
        this.action = action;
        this.params = params;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Checked at run time, because the fragment may have been destroyed while this task waited
        // in a queue; in that case the task does nothing.
        if (!this.fragment.destroyed) {
            this.fragment.verifyWithModels(this.models, this.action, this.params);
        }
    }
}
