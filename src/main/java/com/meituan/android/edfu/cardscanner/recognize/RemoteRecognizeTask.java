/*
 * Uploads the task's bitmap as JPEG to a remote verification service and turns the reply into a
 * RecognizeResult for the callback. The constructor builds a CardVerifyClient and reads the config
 * from CardScanManager. process encodes the image, subscribes to verifyImage through
 * ResponseTransformer, and reports the elapsed time to MonitorReporter with SUCCEED and CODE tags.
 * Encoding failures and request errors are posted to the main looper through ResultPoster, while a
 * non-null reply is delivered straight from onNext. cancel unsubscribes a pending request.
 */
package com.meituan.android.edfu.cardscanner.recognize;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.netservice.CardVerifyClient;
import com.meituan.android.edfu.cardscanner.netservice.entity.BaseResult;
import com.meituan.android.common.kitefly.KiteUtils;
import com.meituan.android.edfu.cardscanner.netservice.entity.ImageVerifyRequest;
import com.meituan.android.edfu.cardscanner.rx.ResponseTransformer;
import com.meituan.android.edfu.cardscanner.rx.ServerException;
import com.meituan.android.edfu.cardscanner.tools.MonitorReporter;
import com.meituan.android.edfu.cardscanner.utils.BitmapUtils;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;

import java.util.HashMap;

import rx.Observer;
import rx.Subscription;

/**
 * 远程识别器核心实现，将原始图片上传到服务器进行识别。
 */
public final class RemoteRecognizeTask extends RecognizeTask {
    public final CardVerifyClient service;
    public final RecognizeConfig config;

    /**
     * Holds the request from the latest process call so cancel can drop it; each process call
     * overwrites it.
     */
    public Subscription subscription;

    /**
     * The config is read once here, so the quality, type, side and label used by process are those
     * present when the task is built.
     */
    @SuppressLint("CheckResult")
    public RemoteRecognizeTask(int radians, RecognizeCallback listener) {
        super(listener);
        this.config = CardScanManager.getInstance().getConfig();

        CardVerifyClient.Builder builder = new CardVerifyClient.Builder();
        builder.setUseTestUrl(config.isUseGpu());
        builder.useProdServer();
        builder.useTestServer();
        // 获取识别服务客户端
        service = builder.build();
        // The client is initialised here so process can call verifyImage right away.
        service.initService();
    }

    @Override
    public final void process() {
        // 得到要上传的图片字节数组
        byte[] image;
        // Any Throwable during JPEG encoding ends the task with code 1009 and the message "param
        // error", posted to the main looper, and no request is sent.
        try {
            image = BitmapUtils.toJpegBytes(bitmap, config.getQuality());
        } catch (Throwable e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new ResultPoster(this, 1009, "param error"));
            return;
        }

        // 准备远程服务上传的实体bean
        ImageVerifyRequest request = KiteUtils.buildImageVerifyRequest(config.getType() + "", image, config.getSide(), config.getLabel());
        // Taken before the request is built, so every costTime below covers the whole round trip.
        final long startTime = System.currentTimeMillis();
        DebugLogger2.logDebug("EdfuCardScanner_", "RemoteTask", "Remote processImage call verifyImage");

        // 调用服务识别
        subscription = service.verifyImage(request)
                .compose(ResponseTransformer.create())
                .subscribe(new Observer() {
                    // Only logs the elapsed time; the result itself is delivered in onNext or
                    // onError.
                    @Override
                    public void onCompleted() {
                        long costTime = System.currentTimeMillis() - startTime;
                        DebugLogger2.logWarn("EdfuCardScanner_", "RemoteTask", "onCompleted costTime: " + costTime);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // 1199 is used for any error that is not a ServerException; for a
                        // ServerException the HTTP status is used instead, for example a 500
                        // response yields code 500.
                        int errorCode = 1199;
                        if (t instanceof ServerException) {
                            errorCode = ((ServerException) t).getHttpCode();
                        }
                        long costTime = System.currentTimeMillis() - startTime;
                        DebugLogger2.logWarn("EdfuCardScanner_", "RemoteTask", "onError costTime: " + costTime + " error:" + t.getLocalizedMessage());
                        HashMap<String, String> tags = new HashMap<String, String>();
                        tags.put("SUCCEED", String.valueOf(0));
                        tags.put("CODE", String.valueOf(errorCode));
                        // Failures go to the same metric name as successes, with SUCCEED 0 and the
                        // error code telling them apart.
                        MonitorReporter.getInstance().reportTiming(
                                "cardscanner_server_time",
                                costTime,
                                tags
                        );

                        // Posted to the main looper through ResultPoster, so the callback gets the
                        // code, message and image but no recResult.
                        new Handler(Looper.getMainLooper()).post(new ResultPoster(RemoteRecognizeTask.this, errorCode, t.getMessage()));
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(Object obj) {
                        BaseResult imageResult = (BaseResult) obj;
                        long costTime = System.currentTimeMillis() - startTime;
                        HashMap<String, String> tags = new HashMap<>();
                        DebugLogger2.logWarn("EdfuCardScanner_", "RemoteTask", " costTime:" + costTime);
                        int code;
                        int succeed;
                        // Three outcomes: a null reply gives code 204, a nonzero service code
                        // gives 101, and zero gives 200 with SUCCEED 1; for example a service code
                        // of 7 is tagged as 101.
                        if (null == imageResult) {
                            code = 204;
                            succeed = 0;
                        } else if (imageResult.getCode() != 0) {
                            code = 101;
                            succeed = 0;
                            // Overwriting the reply's code means result.code below carries 101
                            // rather than the service's own code, while the service message is
                            // kept.
                            imageResult.setCode(code);
                        } else {
                            code = 200;
                            succeed = 1;
                        }
                        tags.put("SUCCEED", String.valueOf(succeed));
                        tags.put("CODE", String.valueOf(code));
                        MonitorReporter.getInstance().reportTiming(
                                "cardscanner_server_time",
                                costTime,
                                tags
                        );
                        // A null reply is still timed and reported before the empty-result error
                        // is posted.
                        if (null == imageResult) {
                            new Handler(Looper.getMainLooper()).post(new ResultPoster(RemoteRecognizeTask.this, code, "empty result"));
                            return;
                        }
                        RecognizeResult result = new RecognizeResult();
                        DebugLogger2.logDebug("EdfuCardScanner_", "RemoteTask", " 服务返回结果：" + imageResult.getCode() + " : " + imageResult.getMessage());
                        DebugLogger2.logWarn("EdfuCardScanner_", "RemoteTask", "imageResult.getResult(): " + imageResult.getResult());
                        // type carries the configured side, not the request type sent to the
                        // service.
                        result.type = config.getSide();
                        result.code = imageResult.getCode();
                        result.message = imageResult.getMessage();
                        result.recResult = imageResult.getResult();
                        result.image = bitmap;
                        // Unlike the error paths, the callback runs directly on the thread that
                        // delivers onNext rather than being posted to the main looper.
                        listener.onResult(result);
                    }
                });
    }

    /**
     * Does nothing when no request was started or it has already ended; otherwise stops delivery
     * of later events from the pending request, though a ResultPoster already posted still runs.
     */
    public final void cancel() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
