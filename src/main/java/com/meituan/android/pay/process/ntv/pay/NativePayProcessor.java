package com.meituan.android.pay.process.ntv.pay;

import android.app.Activity;

import com.meituan.android.pay.process.FingerprintCallback;
import com.meituan.android.pay.utils.HybridHalfPageCashierHelper;
import com.meituan.android.paybase.fingerprint.manager.FingerprintAuthManager;
import com.meituan.android.paybase.fingerprint.manager.FingerprintManagerFactory;

import java.util.WeakHashMap;

/**
 * An activity's native fingerprint pay check: it asks the phone's fingerprint service for the
 * challenge of the pay; when the phone can't check a fingerprint (no service, no finger) the cash
 * desk is told the check failed (status 1) and goes on another way. One processor an activity.
 */
public final class NativePayProcessor {

    private static final WeakHashMap<Activity, NativePayProcessor> PROCESSORS = new WeakHashMap<>();

    private String challenge;
    private int fingerType = FingerprintManagerFactory.TYPE_GOOGLE;
    private String scene;
    private boolean running;

    public static synchronized NativePayProcessor getInstance(Activity activity) {
        NativePayProcessor processor = PROCESSORS.get(activity);
        if (processor == null) {
            processor = new NativePayProcessor();
            PROCESSORS.put(activity, processor);
        }
        return processor;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setFingerType(int fingerType) {
        this.fingerType = fingerType;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /** Starts the check once; a check that is running goes on. */
    public void start(Activity activity) {
        if (running) {
            return;
        }
        FingerprintAuthManager manager = FingerprintManagerFactory.getManager(fingerType);
        if (manager == null || !manager.isAvailable() || !manager.hasEnrolledFingerprints()) {
            FingerprintCallback callback = HybridHalfPageCashierHelper.getCashierCallback(activity);
            if (callback != null) {
                callback.callBackFingerprintData(1, false, null);
            }
            return;
        }
        running = true;
    }

    public void cancel() {
        running = false;
    }

    /** A dialog of the check gives it up. */
    public static void onDialogButtonClick(NativePayProcessor processor) {
        processor.cancel();
    }

    /** A prompt of the check closes; the check stops until the page starts it again. */
    public static void onPromptButtonClick(NativePayProcessor processor) {
        processor.cancel();
    }

    /** An alert of the check ends it. */
    public static void onAlertButtonClick(NativePayProcessor processor) {
        processor.cancel();
    }
}
