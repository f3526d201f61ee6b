/*
 * Samples camera frames during a capture session and uploads a few of them, JPEG-compressed and
 * Base64-encoded, to a CV log service. start builds the network service and asynchronously fetches
 * a remote config that overrides the default limits. refreshSession marks the session start and
 * id. maybeUpload then admits frames by time, count and interval, copies each into one of three
 * reusable slots and hands it to an UploadTask2 on a background executor. saveImage uploads an
 * explicit frame with JSON metadata. The slots' readyToUse flag passes each frame between the
 * caller's thread and the upload task.
 */
package com.meituan.android.edfu.cvlog.monitor;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.meituan.android.edfu.cvlog.netservice.NetService;
import com.meituan.android.edfu.cvlog.netservice.bean.ConfigResult;
import com.meituan.android.edfu.cvlog.netservice.bean.ImageResult;
import com.meituan.android.edfu.cvlog.netservice.bean.ImageSaveRequest;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.meituan.uuid.GetUUID;
import com.sankuai.android.jarvis.Jarvis;

import rx.Observer;
import rx.Subscription;

public final class CvLogUploader {

    /**
     * The field is volatile so the double-checked lock in getInstance publishes a fully built
     * object. stop sets it back to null, so the next getInstance builds a fresh uploader.
     */
    public static volatile CvLogUploader instance = null;
    public ConfigResult.Config config;
    public long startTime;
    public long lastUploadTime;
    public int uploadCount;
    public final String tag = CvLogUploader.class.getSimpleName();
    public Context context;
    public NetService netService;
    public String projectId = "";
    public String groupId = "";
    //********** 从配置接口请求的参数，以下为默认值
    public boolean uploadEnabled = false;  // 上传开关
    public boolean configReady = false;  // 配置请求是否ready
    public int timeoutMs = 5 * 1000;  // 超时时间
    public int intervalMs = 2 * 1000;  // 上传间隔
    public int imageQuality = 85;  // jpeg压缩图片质量
    public int imageWidth = 300;  // 上传图片宽度
    public int maxFrames = 5;  // 最大上传上传帧数
    //********** 从配置接口请求的参数
    public int ringIndex = 0;  // 环形队列内索引
    public Subscription subscription;
    /**
     * Three reusable frame copies form a ring. A slot whose readyToUse is false is held by a
     * pending upload and is skipped.
     */
    public RawImage[] frameBuffer;
    public String sessionId = "";

    public CvLogUploader(Context context) {
        this.context = context;
        frameBuffer = new RawImage[3];
        for (int i = 0; i < 3; i ++) {
            frameBuffer[i] = new RawImage();
        }
        ringIndex = 0;
    }

    public static CvLogUploader getInstance(Context context) {
        if (instance == null) {
            synchronized (CvLogUploader.class) {
                if (instance == null) {
                    instance = new CvLogUploader(context);
                }
            }
        }
        return instance;
    }

    /**
     * 配置和构建
     *
     * @param configSnapshot ConfigSnapshot
     */
    public final void start(@NonNull ConfigSnapshot configSnapshot) {
        NetService.NetServiceBuilder builder = new NetService.NetServiceBuilder();
        builder.withDefaults();
        builder.withDefaultOptions();
        builder.setUploadEnabled(configSnapshot.isUploadEnabled());
        netService = builder.build();
        netService.init(context);

        projectId = configSnapshot.getProjectId();
        groupId = configSnapshot.getGroupId();
        // 请求配置接口
        subscription = netService.getConfig(projectId, groupId).subscribe(new Observer<ConfigResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                configReady = false;
            }

            @Override
            public void onNext(ConfigResult configResult) {
                if (configResult != null && configResult.getResult() != null) {
                    config = configResult.getResult();
                    if (config != null) {
                        uploadEnabled = config.getUpload();
                        // Each remote value is accepted only within its range (timeout 1-20 s,
                        // quality 1-100, interval 1-10 s, frames 1-10, width 1-5000). Anything
                        // else keeps the current value, so a timeout of 30 leaves timeoutMs at
                        // 5000.
                        if (config.getTimeout() > 0 && config.getTimeout() <= 20) {
                            timeoutMs = config.getTimeout() * 1000;
                        }
                        if (config.getImagequality() > 0 && config.getImagequality() <= 100) {
                            imageQuality = config.getImagequality();
                        }
                        if (config.getInterval() > 0 && config.getInterval() <= 10) {
                            intervalMs = config.getInterval() * 1000;
                        }
                        if (config.getMaxframe() > 0 && config.getMaxframe() <= 10) {
                            maxFrames = config.getMaxframe();
                        }
                        if (config.getImagewidth() > 0 && config.getImagewidth() <= 5000) {
                            imageWidth = config.getImagewidth();
                        }
                    }
                    configReady = true;
                }
            }
        });
    }

    /**
     * Claims the slot after ringIndex only if that slot is free; when it is busy the frame is
     * dropped with null rather than overwriting data still being uploaded. destroyData is called
     * when the slot's dimensions differ from the new frame's. Callers clear readyToUse before
     * handing the slot off.
     */
    public final RawImage obtainFrame(byte[] data, int imgWidth, int imgHeight, int stride,
            int imageFormat, int orientation, boolean mMirror) {

        RawImage img = null;
        int targetIndex = ringIndex + 1;
        targetIndex = targetIndex % frameBuffer.length;
        // Only the choice of slot and the ringIndex advance are locked; the copy below runs
        // outside the lock.
        synchronized (frameBuffer) {
            if (frameBuffer[targetIndex].readyToUse) {
                img = frameBuffer[targetIndex];
                img.mTimeStamp = System.currentTimeMillis();
                ringIndex = targetIndex;
            }
        }
        if (img == null) {
            return null;
        }

        if (img.imageWidth() > 0 && img.imageHeight() > 0 &&
                (img.imageWidth() != imgWidth || img.imageHeight() != imgHeight)) {
            img.destroyData();
        }

        if (data == null) {
            return null;
        }

        img.m_nOrientation = orientation;
        try {
            // A buffer is allocated only when the slot has none. If a reused buffer is shorter
            // than data, arraycopy throws and the catch returns null.
            if (img.m_jDataObj == null) {
                img.m_jDataObj = new byte[data.length];
            }
            System.arraycopy(data, 0, img.m_jDataObj, 0, data.length);
            img.m_nImgWidth = imgWidth;
            img.m_nStride = stride;
            img.m_nImgHeight = imgHeight;
            img.m_imageFormat = imageFormat;
            img.m_nOrientation = orientation;
            img.mMirror = mMirror;
        } catch (Throwable t) {
            return null;
        }
        return img;
    }

    /**
     * zoomScale is the ceiling of imgWidth / imageWidth. For example, 1280 with imageWidth 300
     * gives 4, plus 1 for the remainder of 80, so 5. Formats other than 1 and 3 yield null.
     */
    public static byte[] encodeFrame(CvLogUploader clogManager, byte[] jData, int imageFormat, int imgWidth, int imgHeight) {
        int zoomScale = 1;
        if (imgWidth > clogManager.imageWidth) {
            zoomScale = imgWidth / clogManager.imageWidth;
            zoomScale += (imgWidth % clogManager.imageWidth == 0) ? 0 : 1;
        }
        // 1: NV21 格式, 3: RGB 格式
        if (imageFormat == 1) {
            return ImageEncoder.encodeYuv(jData, imgWidth, imgHeight, clogManager.imageQuality, zoomScale);
        } else if (imageFormat == 3) {
            return ImageEncoder.encodeArgb(jData, imgWidth, imgHeight, clogManager.imageQuality, zoomScale);
        } else {
            return null;
        }
    }

    public final void refreshSession() {
        startTime = System.currentTimeMillis();
        // The session id joins the device UUID with the start time, and the new startTime also
        // restarts the timeout wait in maybeUpload.
        sessionId = String.format("%s_%s", GetUUID.getInstance().getUUID(context), startTime);
    }

    public final void stop() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        uploadCount = 0;
        config = null;
        configReady = false;
        // Clearing the singleton makes the next getInstance build a new uploader with default
        // limits and fresh slots.
        instance = null;
    }

    public final void maybeUpload(final RawImage rawImage) {
        boolean shouldUpload = false;
        // A frame qualifies only when the config is ready and enabled, at least timeoutMs has
        // passed since startTime, fewer than maxFrames have been queued, and intervalMs has passed
        // since the last upload. With the defaults (5 s, 5 frames, 2 s) and a frame every 100 ms,
        // uploads happen near 5, 7, 9, 11 and 13 s after refreshSession, then stop. If
        // refreshSession was never called, startTime is 0 and the wait is already over.
        if (configReady && uploadEnabled) {
            if (System.currentTimeMillis() - startTime < timeoutMs) {
            } else if (uploadCount >= maxFrames) {
            } else {
                if (lastUploadTime == 0) {
                    lastUploadTime = System.currentTimeMillis();
                    shouldUpload = true;
                } else if (System.currentTimeMillis() - lastUploadTime < intervalMs) {
                } else {
                    lastUploadTime = System.currentTimeMillis();
                    shouldUpload = true;
                }
            }
        }

        if (shouldUpload) {
            // 用 rawImage 生成一个对象避免引用了外部的大对象 RawImage
            final RawImage frame = obtainFrame(rawImage.m_jDataObj, rawImage.m_nImgWidth, rawImage.m_nImgHeight,
                    rawImage.m_nStride, rawImage.m_imageFormat, rawImage.m_nOrientation, rawImage.mMirror);
            if (frame == null) {
                return;
            }
            // Marking the slot busy before queuing keeps obtainFrame from reusing it, and
            // UploadTask2 sets the flag back to true. uploadCount counts queued frames, not
            // confirmed uploads.
            frame.readyToUse = false;
            uploadCount++;
            Jarvis.obtainExecutor().execute(new UploadTask2(this, frame, ""));
        }
    }

    /**
     * Uploads one frame plus meta serialized to JSON by Gson, without the gating that maybeUpload
     * applies. A null rawImage still sends a request, with empty image content.
     */
    public final void saveImage(final RawImage rawImage, Object meta) {
        RawImage tmp = null;
        if (rawImage != null) {
            // 用 rawImage 生成一个对象避免引用了外部的大对象 RawImage
            final RawImage frame = obtainFrame(rawImage.m_jDataObj, rawImage.m_nImgWidth, rawImage.m_nImgHeight,
                    rawImage.m_nStride, rawImage.m_imageFormat, rawImage.m_nOrientation, rawImage.mMirror);
            if (frame == null) {
                return;
            }
            frame.readyToUse = false;
            tmp = frame;
        }
        final String metaJson = meta != null ? new GsonBuilder().create().toJson(meta) : "";
        final RawImage sendFrame = tmp;
        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ImageSaveRequest request = new ImageSaveRequest();
                request.setProject_id(projectId);
                request.setGroup_id(groupId);
                request.setMeta(metaJson);
                request.setSession_id(sessionId);

                String base64Img = "";
                if (sendFrame != null) {
                    byte[] jpeg = encodeFrame(CvLogUploader.this, sendFrame.m_jDataObj, sendFrame.m_imageFormat, sendFrame.m_nImgWidth, sendFrame.m_nImgHeight);
                    if (jpeg != null) {
                        base64Img = Base64.encodeToString(jpeg, Base64.NO_WRAP);
                    }
                }
                request.setContent(base64Img);

                netService.uploadImage(request).subscribe(new Observer<ImageResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ImageResult imageResult) {
                        imageResult.getMessage();
                    }
                });
                // The slot is freed after uploadImage is subscribed; by then the request already
                // holds the Base64 copy of the image.
                if (sendFrame != null) {
                    sendFrame.readyToUse = true;
                }
            }
        });
    }
}
