/*
 * Delayed failure path for voice-print verification. Unless the host is finishing, it stores a
 * result with status 1 and the host's action under the error's requestCode, then starts the page
 * built by ActionFactory.create(71) with the host's listener and metrics helper.
 */
package com.meituan.android.yoda.fragment.voiceprint;

import com.meituan.android.yoda.action.ActionFactory;
import com.meituan.android.yoda.action.VerifyAction;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.config.launch.LaunchConfig;
import com.meituan.android.yoda.data.DataStore;
import com.meituan.android.yoda.data.RequestData;
import com.meituan.android.yoda.retrofit.Error;

import java.util.HashMap;
import java.util.Objects;

public final class VoicePrintFailTask implements Runnable {
    public final VoicePrintFragment fragment;
    public final Error error;

    public VoicePrintFailTask(VoicePrintFragment fragment, Error error) {
        this.fragment = fragment;
        this.error = error;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Skipped once the host is finishing, because this runs 300 ms after the error and the
        // page may already be closing.
        if (!this.fragment.verifyFragment.isFinishing()) {
            YodaResult yodaResult = new YodaResult();
            yodaResult.status = 1;
            HashMap<String, Object> resultData = new HashMap<>();
            yodaResult.data = resultData;
            resultData.put("action", this.fragment.verifyFragment.getAction());
            RequestData requestData = new RequestData();
            requestData.result = yodaResult;
            // Stored under the error's requestCode, the same key that startPage receives as its
            // second argument.
            DataStore.put(this.error.requestCode, requestData);
            VerifyAction create = ActionFactory.create(71);
            // Throws NullPointerException if LaunchConfig has no instance; the value itself is not
            // used.
            Objects.requireNonNull(LaunchConfig.getInstance());
            create.startPage(this.fragment.verifyFragment.getRequestCode(), this.error.requestCode, this.fragment.getActivity(), this.fragment.verifyFragment.verifyListener, this.fragment.verifyFragment.metricsHelper);
        }
    }
}
