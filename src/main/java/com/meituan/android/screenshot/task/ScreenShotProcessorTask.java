/*
 * Confirms and delivers one screenshot after a media change. doInBackground reads the newest row
 * of the changed URI, checks that it is recent and looks like a screenshot by bucket or file name,
 * and returns a ScreenInfo or null. onPostExecute clears the monitor's processing flag and builds
 * the final path. If that path differs from the last one delivered, it notifies the listener hub
 * and dispatches a ScreenShotFile. A brand-specific branch first fills a zero time from the file
 * and drops .pending temporary files.
 */
package com.meituan.android.screenshot.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.loader.content.BackgroundTask;

import com.meituan.android.privacy.interfaces.ContentResolverProxy;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.screenshot.ScreenShotDispatcher;
import com.meituan.android.screenshot.listener.IScreenShotListener;
import com.meituan.android.screenshot.manager.ScreenShotMonitor;
import com.meituan.android.screenshot.observer.ScreenShotListenerHub;
import com.meituan.android.screenshot.utils.ScreenShotHornUtil;
import com.meituan.android.screenshot.utils.ScreenShotLogger;
import com.meituan.retail.v.android.R;

import java.io.File;

public final class ScreenShotProcessorTask extends BackgroundTask {
    public final Context context;
    public final Uri uri;
    /**
     * Seconds of the accepted change, compared against the row's DATE_MODIFIED, which is also in
     * seconds.
     */
    public final long screenTime;
    /**
     * Path of the last delivered screenshot, static so it is shared by every task instance; a
     * repeated path is not dispatched again.
     */
    public static String lastPath;

    public ScreenShotProcessorTask(Context context, Uri uri, long screenTime) {
        this.context = context;
        this.uri = uri;
        this.screenTime = screenTime;
    }


    @Keep
    public class ScreenInfo {
        public String path;
        public String type;
        public long time;
        public String name;
        public String bucket_name;
    }

    @SuppressLint("Range")
    @Override
    public final Object doInBackground(Object[] params) {
        String type;
        String bucket;
        String screenName;
        ScreenInfo info = null;
        Cursor cursor = null;
        String path;
        try {
            // A task cancelled before it starts returns null without querying.
            if (!isCancelled()) {
                ContentResolverProxy contentResolverProxy =
                        Privacy.createContentResolver(context.getApplicationContext(),
                                "");
                if (contentResolverProxy == null) return null;
                int sdkInt = Build.VERSION.SDK_INT;
                // Below Android R the limit is written into the sort-order string; from R on a
                // limit query parameter is appended to the URI instead.
                if (sdkInt < Build.VERSION_CODES.R) {
                    cursor = contentResolverProxy.query(uri, null, null, null,
                            MediaStore.Images.Media.DATE_MODIFIED + " DESC LIMIT 1");
                } else {
                    cursor = contentResolverProxy.query(
                            uri.buildUpon().appendQueryParameter("limit", "").build(), null, null,
                            null, null);
                }

                // Only the first row is read, and an empty or null cursor gives null.
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    bucket = cursor.getString(
                            cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    screenName = cursor.getString(
                            cursor.getColumnIndex(
                                    MediaStore.Images.Media.DISPLAY_NAME));
                    type =
                            cursor.getString(cursor.getColumnIndex(
                                    MediaStore.Images.Media.MIME_TYPE));
                    long time =
                            cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                    // A zero modification time falls back to the time the row was added.
                    if (time == 0) {
                        time = cursor.getLong(
                                cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    }
                    ScreenShotLogger.logInfo(
                            Build.BRAND
                                    + "Build.VERSION.SDK_INT = " + sdkInt + ", path = "
                                    + path + ", name= " + screenName
                                    + ", mScreenTime = " + screenTime + ", time= " + time
                                    + ", inteval= " + (screenTime - time));
                    // OPPO、Redmi 机型需从文件补全时间并过滤 .pending 临时文件
                    if (!(ScreenShotMonitor.getInstance().isOppoAboveR() || ScreenShotMonitor.getInstance().isRedmiAboveS())
                            || TextUtils.isEmpty(path)) {
                        ScreenShotLogger.logInfo(Build.BRAND + " , time=" + time + ", inteval="
                                + (screenTime - time));
                        // Allowed age in seconds: 6 or 5 under the two brand checks, otherwise 2.
                        // Example: screenTime 1000 and time 997 differ by 3, which is rejected
                        // with the limit of 2 but kept with 5 or 6.
                        int sec = ScreenShotMonitor.getInstance().isOppoAboveR() ? 6 : ScreenShotMonitor.getInstance().isRedmiAboveS() ? 5 : 2;
                        if (screenTime - time > sec) {
                            ScreenShotLogger.logInfo("截屏超时不展示");
                            return null;
                        }
                        // A row passes only with a display name and either a bucket of
                        // Screenshots, a bucket equal to the screenshot_dir_name resource, a
                        // bucket that lowercases to screenshot, or a name starting with screenshot
                        // in any case or with that resource string.
                        if (!(!TextUtils.isEmpty(screenName)
                                && (TextUtils.equals(bucket, "Screenshots")
                                || TextUtils.equals(bucket,
                                context.getResources().getString(R.string.screenshot_dir_name))
                                || TextUtils.equals(
                                !TextUtils.isEmpty(bucket) ?
                                        bucket.toLowerCase() : "", "screenshot")
                                || screenName.toLowerCase().startsWith("screenshot")
                                || screenName.startsWith(
                                context.getResources().getString(R.string.screenshot_dir_name))))) {
                            return null;
                        }
                        info = new ScreenInfo();
                        info.name = screenName;
                        info.path = path;
                        info.type = type;
                        info.time = time;
                        info.bucket_name = bucket;
                    } else {
                        //文件名是.pending 临时文件时直接返回null
                        File file = new File(path);
                        // A still-zero time is filled from the file's modification time, converted
                        // from milliseconds to seconds.
                        if (time == 0) {
                            time = file.lastModified() / 1000;
                        }
                        // A .pending temporary file is rejected, and the processing flag is also
                        // cleared here before returning.
                        if (file.getName().startsWith(".pending")) {
                            ScreenShotLogger.logInfo(Build.BRAND + " .pending 临时文件, 返回空的 info");
                            ScreenShotMonitor.getInstance().resetProcessing();
                            return null;
                        }
                        ScreenShotLogger.logInfo(
                                Build.BRAND + " , time=" + time + ", inteval="
                                        + (screenTime - time));
                        // Same age limits as the other branch, applied after the time may have
                        // been filled from the file.
                        int sec = ScreenShotMonitor.getInstance().isOppoAboveR() ? 6 : ScreenShotMonitor.getInstance().isRedmiAboveS() ? 5 : 2;
                        if (screenTime - time > sec) {
                            ScreenShotLogger.logInfo("截屏超时不展示");
                            return null;
                        }
                        // Same screenshot name and bucket test as the other branch.
                        if (!(!TextUtils.isEmpty(screenName)
                                && (TextUtils.equals(bucket, "Screenshots")
                                || TextUtils.equals(bucket,
                                context.getResources().getString(R.string.screenshot_dir_name))
                                || TextUtils.equals(
                                !TextUtils.isEmpty(bucket) ?
                                        bucket.toLowerCase() : "", "screenshot")
                                || screenName.toLowerCase().startsWith("screenshot")
                                || screenName.startsWith(
                                context.getResources().getString(R.string.screenshot_dir_name))))) {
                            return null;
                        }
                        info = new ScreenInfo();
                        info.name = screenName;
                        info.path = path;
                        info.type = type;
                        info.time = time;
                        info.bucket_name = bucket;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            info = null;
            ScreenShotLogger.logException(e);
        } finally {
            // The cursor is closed on every exit, including the early returns inside the try.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception closeException) {
                    ScreenShotLogger.logError(closeException.getMessage());
                }
            }
        }
        return info;
    }

    @Override
    public final void onPostExecute(Object result) {
        ScreenInfo screenInfo = (ScreenInfo) result;
        String path;
        // Cleared before the null and cancel checks, so a new change can start another task even
        // when this one yields nothing.
        ScreenShotMonitor.getInstance().resetProcessing();

        if (screenInfo == null || isCancelled()) return;
        // Unless the raw path is requested, the path is rebuilt as the row's directory plus its
        // display name. Example: /a/b/x.png with name y.png gives /a/b/y.png, and a path without a
        // slash gives an empty path.
        if (!ScreenShotHornUtil.getInstance().useRawPath()) {

            if (!TextUtils.isEmpty(screenInfo.path) && !TextUtils.isEmpty(screenInfo.name)) {
                int index = screenInfo.path.lastIndexOf("/");
                if (index > -1 && index < screenInfo.path.length()) {
                    path = screenInfo.path.substring(0, index + 1) + screenInfo.name;
                } else {
                    path = "";
                }
            } else {
                path = "";
            }
        } else {
            path = screenInfo.path;
        }
        // Only a path different from the previous delivery is passed on, which drops repeated
        // notifications for the same file. Hub callbacks run before the dispatcher receives the
        // file.
        if (!TextUtils.equals(lastPath, path)) {
            lastPath = path;
            ScreenShotLogger.logInfo("name=" + screenInfo.name + ",realPath=" + path);
            //通知观察者
            ScreenShotListenerHub.getInstance().notifyListeners();
            //分发监听者
            ScreenShotDispatcher.getInstance(context).dispatch(new IScreenShotListener.ScreenShotFile(screenInfo.name, path));
        }
    }
}
