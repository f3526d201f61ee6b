/*
 * Loads the player's native library: it first tries the bundled library and, when that throws,
 * falls back to DynamicSoLoader, which finds or downloads the "kwaiplayer" library and answers
 * through UpdateListener callbacks. Failed downloads, cancels and errors after a completed
 * download raise retryCount and call retryLoad again, until the count passes maxRetryCount. All
 * state is static and shared by every caller, and the loading flag keeps one dynamic load in
 * flight. Each attempt's start and outcome go out as a VP_SO_RESOURCE custom event.
 */
package com.kwai.video.ksmediaplayerkit;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.video.ksmediaplayerkit.Logger.PlayerLog;
import com.kwai.video.ksmediaplayerkit.Logger.PlayerReporter;
import com.kwai.video.ksmediaplayerkit.config.LogConfig;
import com.kwai.video.ksmediaplayerkit.config.PlayerConfig;
import com.kwai.video.soloader.api.DynamicSoLoader;
import com.kwai.video.soloader.core.DownloadInfo;
import com.kwai.video.soloader.core.DownloadRequest;
import com.kwai.video.soloader.core.update.DownloadException;
import com.kwai.video.soloader.core.update.listener.UpdateListener;
import com.kwai.video.wayne.extend.WayneExtendUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class KSMeidaPlayerDynamicSo {

    /**
     * Set from PlayerConfig only on the fallback path in load. retryLoad stops once retryCount
     * exceeds it, so a value of 2 allows attempts numbered 0, 1 and 2, three in total.
     */
    private static int maxRetryCount;
    private static OnLoadListener loadListener;
    /**
     * Time of the most recent "start" report; each retry sets it again, so cost_time covers only
     * the latest attempt.
     */
    private static long loadStartTime;

    /**
     * True while a dynamic load is in flight. Every callback that ends an attempt clears it before
     * retrying, or retryLoad would refuse the retry as a duplicate.
     */
    private static final AtomicBoolean loading = new AtomicBoolean();
    private static final AtomicInteger retryCount = new AtomicInteger();
    /**
     * Set by either path once the library is in; on the dynamic path, only after LogConfig.init
     * returns.
     */
    private static final AtomicBoolean loaded = new AtomicBoolean();

    public interface OnLoadListener {
        void onLoadSuccess();
    }

    /**
     * Does nothing while loadListener is null.
     */
    private static void notifyLoadSuccess() {
        if (loadListener != null) {
            loadListener.onLoadSuccess();
        }
    }

    private static void retryLoad(Context context) {
        if (retryCount.get() > maxRetryCount) {
            PlayerLog.debug("KSMeidaPlayerDynamicSo", "retry over and failed");
            return;
        }
        // getAndSet tests and claims the flag in one step, so of two concurrent callers only one
        // reaches DynamicSoLoader.
        if (loading.getAndSet(true)) {
            PlayerLog.debug("KSMeidaPlayerDynamicSo", "dynamic so is loading , cancel current load");
            return;
        }

        PlayerLog.debug("KSMeidaPlayerDynamicSo", "start loadSoLib retry = " + retryCount.get()
                + " , maxRetryCnt: " + maxRetryCount);

        reportStatus("start", "none");
        DynamicSoLoader.init(context);
        DynamicSoLoader.load("kwaiplayer", new UpdateListener() {

            @Override
            public void onPostUpdate(DownloadRequest downloadRequest) {
                super.onPostUpdate(downloadRequest);
                PlayerLog.debug("KSMeidaPlayerDynamicSo", "onPostUpdate");
            }

            @Override
            public void onSucceed(DownloadRequest downloadRequest, DownloadInfo downloadInfo) {
                // An empty local path is reported as "net", any other as "local".
                String srcType = TextUtils.isEmpty(downloadRequest.getLocalPath()) ? "net" : "local";
                // Post-download steps share this try: if the listener or LogConfig.init throws,
                // the attempt is reported as so_load_failed and retried, and loaded stays false.
                try {
                    loading.set(false);
                    notifyLoadSuccess();
                    reportLoadStatus("succeed", srcType);
                    LogConfig.init();
                    loaded.set(true);
                    PlayerLog.info("KSMeidaPlayerDynamicSo", "dynamic so load success, init kwaiplayer success");
                } catch (Exception e) {
                    reportLoadStatus("so_load_failed", srcType);
                    e.printStackTrace();
                    PlayerLog.info("KSMeidaPlayerDynamicSo", "dynamic so load failed, init kwaiplayer fail error " + e.toString());
                    retryCount.incrementAndGet();
                    retryLoad(context);
                }
            }

            @Override
            public void onFailed(DownloadRequest downloadRequest, DownloadException exception) {
                loading.set(false);
                // retryCount is reported before the increment below, so the event carries the
                // number of the attempt that failed.
                reportStatusWithError("download_failed", TextUtils.isEmpty(downloadRequest.getLocalPath()) ? "net" : "local", exception);
                PlayerLog.info("KSMeidaPlayerDynamicSo", "dynamic so load retry = " + retryCount.get() + " ,onFail = "
                        + exception.getErrorCode() + " ,msg = " + exception.getMessage());
                retryCount.incrementAndGet();
                retryLoad(context);
            }

            @Override
            public void onCanceled(DownloadRequest downloadRequest) {
                // A cancel uses up the same retry budget as a failure.
                super.onCanceled(downloadRequest);
                loading.set(false);
                PlayerLog.debug("KSMeidaPlayerDynamicSo", "dynamic so load onCanceled");
                retryCount.incrementAndGet();
                retryLoad(context);
            }
        });
    }

    /**
     * Entry point, also run on network changes. If System.loadLibrary succeeds, the library is
     * marked loaded and the listener is told at once, with no report sent. Any Throwable, such as
     * UnsatisfiedLinkError, resets the retry budget and starts the dynamic path.
     */
    public static void load(Context context) {
        if (WayneExtendUtils.shouldSkipSoLoad()) {
            return;
        }

        try {
            System.loadLibrary("kwaiplayer_aio");
            loaded.set(true);

            //没有发生异常,说明本地已经有so，直接初始化即可
            notifyLoadSuccess();
        } catch (Throwable t) {
            // Resetting here gives each fallback a full budget, even after an earlier sequence ran
            // out.
            retryCount.set(0);
            maxRetryCount = PlayerConfig.getInstance().getMaxRetryCount();
            retryLoad(context);
        }
    }

    static void reportLoadStatus(String status, String srcType) {
        reportStatus(status, srcType);
    }

    private static void reportStatus(String status, String srcType) {
        reportStatusWithError(status, srcType, null);
    }

    /**
     * Builds nested JSON in which each inner object is stored as a string: all = {status:
     * "{dynamic_so: \"{load_status, cost_time, src_type, retry}\"}"}. "start" resets the timer and
     * reports cost_time 0; the three end states report now minus loadStartTime; any other status
     * reports 0.
     */
    private static void reportStatusWithError(String status, String srcType, DownloadException exception) {
        long costTime = 0;
        switch (status) {
            case "start":
                loadStartTime = System.currentTimeMillis();
                break;
            case "succeed":
            case "download_failed":
            case "so_load_failed":
                costTime = System.currentTimeMillis() - loadStartTime;
                break;
        }

        JSONObject all = new JSONObject();
        JSONObject statusJson = new JSONObject();
        JSONObject vodJson = new JSONObject();
        try {
            vodJson.put("load_status", status);
            vodJson.put("cost_time", costTime);
            vodJson.put("src_type", srcType);
            // Only onFailed passes an exception, so error_code and error_msg appear only for
            // download_failed events.
            if (exception != null) {
                vodJson.put("error_code", exception.getErrorCode());
                vodJson.put("error_msg", exception.getMessage());
            }
            vodJson.put("retry", retryCount.get());

            statusJson.put("dynamic_so", vodJson.toString());
            all.put("status", statusJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new StringBuilder().append("status:").append(status).append(", cost_time:").append(costTime);
        PlayerReporter.getInstance().getLogger().logCustomEvent("VP_SO_RESOURCE", all.toString(), true);
    }

    /**
     * Nothing in this class sets loaded back to false.
     */
    public static boolean isLoaded() {
        return loaded.get();
    }
}
