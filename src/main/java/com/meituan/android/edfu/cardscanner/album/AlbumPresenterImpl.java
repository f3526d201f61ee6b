/*
 * Connects an album screen to card recognition. It owns a RecognizeProcessor for one card type,
 * passes bitmaps to it and reports timing for each result. The outcome then goes to
 * CardScanManager before the activity finishes. finishWithResult and closePage are the two exits:
 * the first delivers a result, the second delivers the 1007 cancel error. release frees the
 * processor's resources.
 */
package com.meituan.android.edfu.cardscanner.album;

import android.app.Activity;
import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.detector.RecognizeProcessor;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.tools.MonitorReporter;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;

import java.util.HashMap;

public final class AlbumPresenterImpl implements AlbumPresenter {
    public final Activity activity;
    public final RecognizeProcessor processor;
    /**
     * Timestamp the timing report measures from; each result reports the current time minus this
     * value.
     */
    public final long startTime;

    public AlbumPresenterImpl(Activity activity, int type, long startTime) {
        this.activity = activity;
        processor = new RecognizeProcessor(type);
        this.startTime = startTime;
    }

    /**
     * Reports code 1007, whose message is "user cancel", to the manager and then finishes the
     * activity; runOnUiThread lets this be called from any thread.
     */
    public void closePage() {
        DebugLogger2.logDebug("EdfuCardScanner_", "AlbumPresenterImp", "close page");
        CardScanManager.getInstance().notifyError(1007, ErrorMessages.getMessage(1007));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * The result reaches the manager before the page closes. finish is posted to the UI thread
     * because this is called from recognition callbacks, which need not run there.
     */
    public void finishWithResult(RecognizeResult result) {
        CardScanManager.getInstance().notifyResult(result);
        //finish当前页面
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });

    }

    /**
     * Wraps the caller's callback so timing is reported first for each result and then forwarded;
     * with a null callback the report is still sent. If the processor's task is already running,
     * this bitmap is ignored.
     */
    public void recognize(final Bitmap bitmap, final RecognizeCallback callback) {
        processor.recognize(bitmap, new RecognizeCallback() {
            @Override
            public void onResult(RecognizeResult result) {
                reportRecognizeResult(result.code);

                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });

    }

    /**
     * Sends one timing sample. Example: startTime 1000 and a result with code 0 arriving at 4500
     * gives 3500 ms with SUCCEED "1"; any nonzero code gives "0". DETECT_CAPABILITY carries the
     * config width, which is -1 unless the host set it.
     */
    private void reportRecognizeResult(int code) {
        HashMap<String, String> tags = new HashMap<>();
        tags.put("SUCCEED", String.valueOf(code == 0 ? 1 : 0));
        tags.put("DETECT_CAPABILITY", String.valueOf(CardScanManager.getInstance().getConfig().getWidth()));
        MonitorReporter.getInstance().reportTiming("cardscanner_total_time", System.currentTimeMillis() - startTime, tags);
    }

    public void release() {
        processor.release();
    }


}
