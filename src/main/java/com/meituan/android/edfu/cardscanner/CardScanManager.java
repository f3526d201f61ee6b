/*
 * Process-wide singleton that checks a RecognizeConfig, stores a clone of it and launches the scan
 * screen through an in-package scheme intent. Scan code later reads the config back through
 * getConfig and reports outcomes through notifyResult or notifyError to the one registered
 * Callback2. The callback must be set before startScan, because validation and launch failures are
 * reported synchronously through it. Album and mask-view factories are looked up per business id,
 * but the setters only ever store them under one fixed key.
 */
package com.meituan.android.edfu.cardscanner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.meituan.android.edfu.cardscanner.album.AlbumActionHandlerFactory;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.maskview.MaskViewFactory;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.tools.MonitorReporter;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;

import java.util.HashMap;

public final class CardScanManager {

    /**
     * Receiver of scan outcomes: onResult gets the code copied from the result itself, and onError
     * gets one of the numeric error codes with its message.
     */
    public interface Callback2 {
        void onResult(int code, RecognizeResult result);

        void onError(int code, String message);
    }

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile CardScanManager instance;

    /**
     * Only one callback is held, so a later setCallback replaces the earlier one; while it is
     * null, notifyResult and notifyError do nothing.
     */
    public Callback2 callback;
    /**
     * Clone of the last config that passed validation in startScan; it is null until then, and
     * CardScannerActivity treats null as an error.
     */
    public RecognizeConfig config;
    public HashMap<String, MaskViewFactory> maskViews = new HashMap<>();
    public HashMap<String, AlbumActionHandlerFactory> albums = new HashMap<>();

    public CardScanManager() {
        DebugLogger2.info("EdfuCardScanner_", "a", "cardscanner sdk version:2.6.3-mt.preload");
    }

    /**
     * The unsynchronized check skips the lock once the instance exists, and the second check
     * inside the lock stops two threads from each creating one.
     */
    public static CardScanManager getInstance() {
        if (instance == null) {
            synchronized (CardScanManager.class) {
                if (instance == null) {
                    instance = new CardScanManager();
                }
            }
        }
        return instance;
    }

    public void notifyResult(RecognizeResult result) {
        if (callback != null) {
            // The result's own code field is passed as the code, so the result must not be null.
            callback.onResult(result.code, result);
        }
    }

    public void notifyError(int errorCode, String message) {
        if (callback != null) {
            callback.onError(errorCode, message);
        }
    }

    public void clearCallback() {
        resetCallback();
    }

    // 校验配置后通过 scheme 拉起扫码页
    public void startScan(@NonNull Activity context, @NonNull RecognizeConfig config) {
        // Checks run in order and stop at the first failure: side at least 0, a non-empty label,
        // height from 0 to 2, and width from 0 to 3. For example, height 3 logs "input card mode
        // error".
        boolean validate;
        if (config.getSide() < 0) {
            validate = false;
            DebugLogger2.error("EdfuCardScanner_", "a", "input card with wrong type");
        } else if (config.getLabel().isEmpty()) {
            validate = false;
            DebugLogger2.error("EdfuCardScanner_", "a", "input business id empty");
        } else if (config.getHeight() > 2 || config.getHeight() < 0) {
            validate = false;
            DebugLogger2.error("EdfuCardScanner_", "a", "input card mode error");
        } else if (config.getWidth() < 0 || config.getWidth() > 3) {
            validate = false;
            DebugLogger2.error("EdfuCardScanner_", "a", "input card capacity error");
        } else {
            validate = true;
        }

        // Any failed check reports 1001 and returns before the config is stored, so getConfig
        // still returns whatever config was stored earlier.
        if (!validate) {
            notifyError(1001, ErrorMessages.getMessage(1001));
            return;
        }

        // A null context is reported as 1000 and nothing is stored.
        if (context != null) {
            // A clone is stored instead of the caller's object, and the scan screen reads this
            // stored clone through getConfig.
            this.config = (RecognizeConfig) config.clone();

            // The application context is kept instead of the activity, so these long-lived holders
            // do not keep the activity alive.
            PayUtils.context = context.getApplicationContext();
            MonitorReporter.getInstance().setContext(context.getApplicationContext());
            // The config's type value is handed to the monitor as its sample rate.
            MonitorReporter.getInstance().setSampleRate(this.config.getType());

            try {
                Uri.Builder uriBuilder = new Uri.Builder();
                uriBuilder.scheme("meituancardscanner");
                uriBuilder.authority("cardscanner.example");
                uriBuilder.appendEncodedPath("commonscanner");
                uriBuilder.appendQueryParameter("key_card_type", String.valueOf(config.getSide()));
                uriBuilder.appendQueryParameter("key_business_id", config.getLabel());

                Intent intent = new Intent();
                intent.setData(uriBuilder.build());
                // Limiting the intent to the host app's own package means only an activity in that
                // package can handle the URI.
                intent.setPackage(context.getPackageName());
                context.startActivity(intent);
            } catch (Exception e) {
                notifyError(1002, ErrorMessages.getMessage(1002));
            }
        } else {
            notifyError(1000, ErrorMessages.getMessage(1000));
        }
    }

    /**
     * Returns null when nothing was stored for bizId; setAlbum only stores under meituan_jinrong.
     */
    public AlbumActionHandlerFactory getAlbum(String bizId) {
        return albums.get(bizId);
    }

    public MaskViewFactory getMaskView(String bizId) {
        return maskViews.get(bizId);
    }

    public RecognizeConfig getConfig() {
        return this.config;
    }

    public void setCallback(@NonNull Callback2 callback) {
        this.callback = callback;
    }

    /**
     * 设置相册回调
     */
    public void setAlbum(AlbumActionHandlerFactory factory) {
        // The key is fixed, so each call overwrites the previous album factory, and getAlbum finds
        // it only with that same id.
        albums.put("meituan_jinrong", factory);
    }

    /**
     * 设置自定义识别框
     */
    public void setMaskView(MaskViewFactory factory) {
        // Same fixed key as setAlbum, so only the latest mask-view factory is kept.
        maskViews.put("meituan_jinrong", factory);
    }

    public void resetCallback() {
        // CardScanJsHandler calls this after each reply, so one registration receives at most one
        // outcome.
        this.callback = null;
    }
}
