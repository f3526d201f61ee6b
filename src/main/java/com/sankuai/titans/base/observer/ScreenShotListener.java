/*
 * Turns image change notifications into screenshot callbacks. onReceiver queries the newest row
 * under the changed URI for its file path and bucket. It calls onScreenShot with that path as a
 * Uri when the bucket is "screenshots" or when the lower-cased path contains one of KEYWORDS.
 * Subclasses supply onScreenShot and the resolver, which serves both this query and
 * MediaObserverHandler's registration.
 */
package com.sankuai.titans.base.observer;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meituan.android.privacy.interfaces.ContentResolverProxy;
import com.sankuai.titans.base.Titans;

abstract class ScreenShotListener implements MediaObserverHandler.IMediaContentObserver {
    private static final String[] MEDIA_PROJECTIONS = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
    };

    /**
     * Matched as substrings of the lower-cased file path, so all of them must stay lower case.
     */
    private static final String[] KEYWORDS = new String[]{
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap",
            "截屏"
    };

    public abstract void onScreenShot(Uri uri);

    @Override
    public void onReceiver(Uri uri) {
        Uri validUri = getResultUri(uri);
        if (validUri != null) {
            onScreenShot(validUri);
        }
    }

    private Uri getResultUri(Uri uri) {
        ContentResolverProxy resolver = getResolver();
        if (resolver == null) {
            return null;
        }
        // The limit rides in the sort-order string, so at most the newest row by DATE_ADDED comes
        // back.
        Cursor cursor = resolver.query(uri, MEDIA_PROJECTIONS, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");
        if (cursor == null) {
            return null;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        String data;
        String bucket;
        try {
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int bucketIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            data = cursor.getString(dataIndex);
            bucket = cursor.getString(bucketIndex);
        } catch (Exception e) {
            // A missing column gives index -1, and the read throws and yields null; the finally
            // block still closes the cursor.
            return null;
        } finally {
            cursor.close();
        }

        if (checkoutPictureBucketName(bucket)) {
            return Uri.parse(data);
        } else {
            //wait up to 500ms
            int retry = 0;
            // Checks the path again every 100 ms, at most five times (retry counts 0 to 500),
            // blocking the calling thread; an interrupt is reported and the waiting goes on.
            while (!checkPicturePath(data) && retry < 500) {
                retry += 100;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Titans.serviceManager().getStatisticsService().reportClassError("ScreenShotListener", "getResultUri", e);
                }
            }
            if (checkPicturePath(data)) {
                return Uri.parse(data);
            }
            return null;
        }
    }

    private static boolean checkoutPictureBucketName(String bucketName) {
        if (TextUtils.isEmpty(bucketName)) {
            return false;
        }
        // Only an exact case-insensitive match counts: "Screenshots" passes, "Screenshots2" does
        // not.
        return TextUtils.equals("screenshots", bucketName.toLowerCase());
    }

    private static boolean checkPicturePath(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        data = data.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (data.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

}
