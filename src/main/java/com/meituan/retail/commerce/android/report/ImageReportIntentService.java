/*
 * Uploads images reported through startReport, then sends their URLs with the scan details,
 * keeping failed images on disk for later. Each intent's extras are copied into instance fields,
 * and processImage reads them. It uploads the bytes with a cached static UploadConfig and submits
 * a SaveImageResult. When no config can be fetched or the upload fails, the bytes go into the
 * app-private "image" directory, with a greenDAO row keyed by file name. When a config is
 * available, all saved rows are retried afterwards; a submit response with code 0 for a saved
 * image deletes its row and file.
 */
package com.meituan.retail.commerce.android.report;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.meituan.retail.c.android.api.ApiServiceFactory;
import com.meituan.retail.c.android.db.DatabaseManager;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.model.entity.ImageReportEntity;
import com.meituan.retail.c.android.model.dao.DaoSession;
import com.meituan.retail.c.android.model.report.SaveImageResult;
import com.meituan.retail.c.android.model.report.UploadConfig;
import com.meituan.retail.c.android.model.report.UploadResponse;
import com.meituan.retail.c.android.network.api.ReportApi;
import com.meituan.retail.c.android.res.ResourceIds;
import com.meituan.retail.client.android.utils.FileUtils2;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.greendao.rx.RxDao;
import org.greenrobot.greendao.rx.RxQuery;

import rx.android.schedulers.AndroidSchedulers;

/**
 * IntentService handles intents one at a time on a single worker thread, so the per-request fields
 * below are overwritten by each new intent.
 */
public class ImageReportIntentService extends IntentService {
    private static final String className = ImageReportIntentService.class.getName();
    /**
     * Used only by startForeground on Android O and later.
     */
    private static final int NOTIFICATION_ID = 1;//通知的ID
    /**
     * Extra keys shared by startReport, which writes them, and onHandleIntent, which reads them
     * back.
     */
    private static final String EXTRA_BYTE_ARRAY = "EXTRA_BYTE_ARRAY";
    private static final String EXTRA_UPLOAD_CODE = "EXTRA_UPLOAD_CODE";
    private static final String EXTRA_ERROR_MSG = "EXTRA_ERROR_MSG";
    private static final String EXTRA_SCAN_RESULT = "EXTRA_SCAN_RESULT";
    private static final String EXTRA_POI_ID = "EXTRA_POI_ID";

    /**
     * The name passed to super names the worker thread.
     */
    public ImageReportIntentService() {
        super("networkService");
    }

    public ImageReportIntentService(String name) {
        super(name);
    }

    /**
     * Both are created in onCreate; the DAO's key is the image file name, as set by
     * saveImageToDisk.
     */
    private RxDao<ImageReportEntity, String> imageReportDao;
    private RxQuery<ImageReportEntity> pendingQuery;

    /**
     * Copied from the current intent's extras and read by processImage and buildResult.
     */
    private byte[] imageBytes;
    private int uploadCode;
    private String scanResult;
    private String errorMsg;
    private long poiId;

    /**
     * Static, so a fetched config outlives a single service instance while the process lives;
     * processImage replaces it once expireTime has passed.
     */
    private static UploadConfig uploadConfig;

    private ConnectivityManager connectivityManager;

    /**
     * The action set here is checked in onHandleIntent, so intents built any other way are
     * ignored. On O and later, startForegroundService obliges the service to call startForeground,
     * which onCreate does.
     */
    public static void startReport(Context context, byte[] imageBytes, int uploadCode, long poiId, String scanResult, String errorMsg){
        Intent intent = new Intent(context, ImageReportIntentService.class);
        intent.setAction("ImageReportIntentService");
        intent.putExtra(EXTRA_BYTE_ARRAY, imageBytes);
        intent.putExtra(EXTRA_UPLOAD_CODE, uploadCode);
        intent.putExtra(EXTRA_SCAN_RESULT, scanResult);
        intent.putExtra(EXTRA_ERROR_MSG, errorMsg);
        intent.putExtra(EXTRA_POI_ID, poiId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The package name serves as the notification channel id.
            String CHANNEL_ONE_ID = getPackageName();
            String CHANNEL_ONE_NAME = getString(ResourceIds.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null){
                manager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                    .setContentText(getString(ResourceIds.string.report_working));
            // Calling this soon after startForegroundService is required by the platform, or the
            // service is stopped.
            startForeground(NOTIFICATION_ID, builder.build());
        }
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        imageReportDao = daoSession.getImageReportEntityDao().rx();
        // The query builder has no conditions, so it lists every saved row.
        pendingQuery = daoSession.getImageReportEntityDao().queryBuilder().rx();
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        if (intent == null || !"ImageReportIntentService".equals(intent.getAction())) {
            return;
        }
        imageBytes = intent.getByteArrayExtra(EXTRA_BYTE_ARRAY);
        // Missing extras default to upload code 0 and poi id -1.
        uploadCode = intent.getIntExtra(EXTRA_UPLOAD_CODE, 0);
        scanResult = intent.getStringExtra(EXTRA_SCAN_RESULT);
        errorMsg = intent.getStringExtra(EXTRA_ERROR_MSG);
        poiId = intent.getLongExtra(EXTRA_POI_ID, -1L);
        processImage();
    }

    private void processImage() {
        // expireTime is compared with currentTimeMillis, so it is read as epoch milliseconds; a
        // cached config past that time is refetched before uploading.
        if (uploadConfig == null || System.currentTimeMillis() > uploadConfig.expireTime) {
            uploadConfig = fetchConfig();
        }
        if (uploadConfig != null) {
            // With retryTimes 1, uploadImage tries at 1, then at 0, then returns null at -1, so
            // there are at most two attempts.
            String url = uploadImage(uploadConfig, imageBytes, 1);
            if (url != null) {
                // A null file marks an image that is not yet on disk; handleSubmitResponse saves
                // it only when the submit fails.
                submitResult(null, imageBytes, buildResult(url));
            } else {
                // An empty URL is stored, so the saved image is uploaded again when the backlog is
                // retried.
                saveImageToDisk(imageBytes, buildResult(""));
            }
            uploadPending();
        } else {
            saveImageToDisk(imageBytes, buildResult(""));
        }

    }

    private void uploadPending() {
        File dir = getDir("image", MODE_PRIVATE);
        try {
            // toBlocking().first() makes the worker thread wait for the query result before the
            // loop starts.
            uploadSavedImages(dir, pendingQuery.list().toBlocking().first());
        } catch (Throwable throwable) {
            recordError(throwable);
        }
    }

    private void uploadSavedImages(File dir, List list) {

        for (ImageReportEntity entity : (List<ImageReportEntity>) list) {
            String fileName = entity.getFileName();
            File imageFile = new File(dir, fileName);
            // Rows whose file no longer exists are skipped but stay in the table.
            if (!imageFile.exists()) {
                continue;
            }
            InputStream is = null;
            try {
                is = new FileInputStream(imageFile);
                byte[] bb = StreamUtils.toByteArray(is);
                // Reads the static config, which an earlier failed upload in this loop may already
                // have replaced.
                String uploaded = ImageReportIntentService.this.uploadImage(uploadConfig, bb, 1);
                // On upload failure, the file and its row are kept for a later run.
                if (uploaded != null) {
                    SaveImageResult result = new SaveImageResult();
                    result.imageUrl = uploaded;
                    result.scanResult = entity.getScanResult();
                    result.errorMsg = entity.getErrorMsg();
                    result.code = entity.getCode();
                    result.poiId = entity.getPoiId();
                    // Passing the file lets a successful submit delete both the row and the file.
                    ImageReportIntentService.this.submitResult(imageFile, bb, result);
                }
            } catch (Exception e) {
                // An exception on one entry only ends that entry; the loop moves on to the next
                // row.
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static void recordError(Throwable throwable) {
    }

    private SaveImageResult buildResult(String imageUrl) {
        SaveImageResult result = new SaveImageResult();
        result.code = uploadCode;
        result.errorMsg = errorMsg;
        result.scanResult = scanResult;
        result.imageUrl = imageUrl;
        result.poiId = poiId;
        return result;
    }

    // On failure the upload config is fetched again and the upload retried until retryTimes drops below zero.
    private String uploadImage(@Nullable UploadConfig config, byte[] data, int retryTimes) {
        if (retryTimes < 0) {
            return null;
        }
        String imagePath = null;

        // The multipart part is named "file", is given a fresh "img_"-plus-millis name and is sent
        // as image/png.
        com.sankuai.meituan.retrofit2.MultipartBody.Part endPoint = com.sankuai.meituan.retrofit2.MultipartBody.Part.createPart(
                "file",
                generateFileName(),
                com.sankuai.meituan.retrofit2.RequestBodies.createFromBytes(data, "image/png")
        );
        try {

            // A null config skips the request but still falls through to the refetch and retry
            // below.
            if (config != null) {
                UploadResponse response = ApiServiceFactory.getInstance().create(ReportApi.class)
                        .uploadImage(config.url, config.token, config.expireTime, endPoint).toBlocking().first();
                // Success needs a non-null response, non-null data and the success flag;
                // originalLink becomes the returned URL.
                if (response != null && response.data != null && response.success) {
                    imagePath = response.data.originalLink;
                    return imagePath;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The refetched config also replaces the static cache; if it is null, the next attempt
        // skips the request and counts down again.
        uploadConfig = fetchConfig();
        return uploadImage(uploadConfig, data, retryTimes - 1);
    }

    private void submitResult(File imageFile, byte[] data, SaveImageResult result) {
        if (result == null) return;
        // The submit runs asynchronously and its result is handled on the main thread, so
        // onHandleIntent may return before the response arrives.
        ApiServiceFactory.getInstance().create(ReportApi.class).submitImageResult(result)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleSubmitResponse(imageFile, data, result, response),
                        ImageReportIntentService::logThrowable);
    }

    private static void removeEntity(ImageReportEntity e) {

    }

    private void handleSubmitResponse(File imageFile, byte[] data, SaveImageResult result, ApiResponse response) {
        // Code 0 counts as a successful submit.
        if (response.code == 0) {
            if (imageFile != null) {
                // The row is deleted by file name, which is its key, and the file is removed only
                // after the row deletion completes.
                imageReportDao.deleteByKey(imageFile.getName()).subscribe(aVoid -> deleteFile(imageFile, aVoid),
                        ImageReportIntentService::recordThrowable);
            }
        } else {
            // Backlog images are already on disk with a row, so only a fresh image is saved when
            // its submit fails.
            if (imageFile == null) {
                saveImageToDisk(data, result);
            }
        }
    }

    private static void deleteFileSilently(File imageFile, Throwable throwable) {
        try {
            imageFile.delete();
        } catch (Exception ignored) {

        }
    }

    private static void deleteFile(File imageFile, Void aVoid) {
        try {
            imageFile.delete();
        } catch (Exception ignored) {
        }

    }

    private static void recordThrowable(Throwable throwable) {
    }

    private static void logThrowable(Throwable throwable) {
        if (throwable != null) {
            Logger.log("throwable", throwable.getMessage());
        }
    }

    /**
     * Writes the bytes to a new file, then inserts a row that points at it. If the insert fails,
     * the file is deleted so that no file is left without a row.
     */
    private void saveImageToDisk(byte[] data, SaveImageResult result) {
        File dir = getDir("image", MODE_PRIVATE);
        FileOutputStream fos = null;
        try {
            long m = FileUtils2.getDirSize(dir);
            if (m > 5) {
                FileUtils2.deleteDir(dir, false);
            }
            // Names come from the current millisecond; because insertOrReplace is used, a row with
            // the same name is overwritten rather than duplicated.
            String fileName = generateFileName();
            File imageFile = new File(dir, fileName);
            fos = new FileOutputStream(imageFile);
            fos.write(data);
            imageReportDao.insertOrReplace(new ImageReportEntity(fileName, result.poiId,
                    result.imageUrl, result.scanResult, result.errorMsg,
                    result.code))
                    .subscribe(ImageReportIntentService::removeEntity, throwable -> deleteFileSilently(imageFile, throwable));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String generateFileName() {
        return "img_" + System.currentTimeMillis();
    }

    @Nullable
    public UploadConfig fetchConfig() {
        UploadConfig uploadConfig = null;
        try {
            ApiResponse<UploadConfig, ResponseError> configResponse = ApiServiceFactory.getInstance().create(ReportApi.class)
                    .getUploadConfig().toBlocking().first();
            if (configResponse != null) {
                uploadConfig = configResponse.getData();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return uploadConfig;
    }
}
