/*
 * Static helpers for share images: decoding base64 and files, rendering views and QR codes to
 * bitmaps, rounding and cropping, and writing bitmaps to app storage or the public gallery.
 * Gallery saves split by SDK level. Below Android 11 a PNG is written into a public Pictures
 * folder and a media-scan intent is sent. From Android 11 the image is inserted through MediaStore
 * as a pending row and then published. shareDataMap is a static map from generated keys to base64
 * payloads, filled by putShareData.
 */
package com.sankuai.android.share.common.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageType;
import com.meituan.android.privacy.interfaces.ContentResolverProxy;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.retail.android.utils.hook.BroadcastLog;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Objects;

/**
 * 分享图片处理相关工具类
 */
public final class ShareImageUtils {

    static {
        // 类加载时访问公共图片目录
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
    }

    // 用于状态管理
    public static HashMap<String, String> shareDataMap = new HashMap<>();

    /**
     * From Android 11 the path comes from CIPStorageCenter's share storage; earlier versions use a
     * mainapp folder inside the public Pictures directory. The folder is not created here, so
     * callers run mkdirs.
     */
    @NonNull
    public static String getSaveDir(@Nullable final Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//Android11 以上使用app内部目录
            return CIPStorageCenter.requestExternalFilePath(context, "share", "mainapp", StorageType.SHARE).getPath();
        } else {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() +
                    File.separator + "mainapp";
        }
    }

    /**
     * Saves the image of a share (a local file path, or an http(s) link, read on the calling
     * thread) into the share directory. False when it cannot be read or written.
     */
    public static boolean saveImage(Context context, String imageUrl) {
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        Bitmap bitmap = null;
        try {
            if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                try (java.io.InputStream in = new java.net.URL(imageUrl).openStream()) {
                    // A stream that is not an image decodes to null, which saveBitmap turns into a
                    // false result.
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } else {
                String path = imageUrl.startsWith("file://") ? Uri.parse(imageUrl).getPath() : imageUrl;
                bitmap = BitmapFactory.decodeFile(path);
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
        // The image is always re-encoded as PNG, whatever the source format.
        return saveBitmap(context, bitmap, Bitmap.CompressFormat.PNG) != null;
    }

    @Nullable
    public static String saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format) {
        // Requires external storage in the mounted state; otherwise, or with no context or bitmap,
        // the result is null.
        if (context == null || bitmap == null || !"mounted".equals(Environment.getExternalStorageState())) {
            return null;
        }
        File directory = CIPStorageCenter.requestExternalFilePath(context, "homepage_share", "", StorageType.HOMEPAGE_SHARE);
        if (!directory.exists()) {
            try {
                directory.mkdirs();
            } catch (Exception e) {
                return null;
            }
        }
        // Only JPEG and PNG have a suffix; any other format returns null before the file is
        // created.
        String suffix = null;
        if (format == Bitmap.CompressFormat.JPEG) {
            suffix = ".jpg";
        } else if (format == Bitmap.CompressFormat.PNG) {
            suffix = ".png";
        }
        if (TextUtils.isEmpty(suffix)) {
            return null;
        }

        // The name is mainapp_ plus the current time in hex plus the suffix, e.g. 255 ms with PNG
        // gives mainapp_ff.png.
        String fileName = String.format("%s_%s%s", "mainapp", Long.toHexString(new Date().getTime()), suffix);
        File file = new File(directory, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                return null;
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 70 affects only JPEG, because PNG is lossless. Any failure while writing
            // falls through to the null return, and the stream is still closed in finally.
            bitmap.compress(format, 70, fos);
            fos.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Expects the bare base64 payload with no data: prefix, which putShareData strips. Invalid
     * base64 or undecodable bytes give null.
     */
    public static Bitmap decodeBase64(String b64Str) {
        if (TextUtils.isEmpty(b64Str)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            byte[] decodeBytes = Base64.decode(b64Str, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decodeBytes, 0, decodeBytes.length);
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Returns the input itself when the bitmap is null or the radius is 0 or less. Otherwise the
     * source is drawn onto a new ARGB_4444 bitmap clipped to a rounded rectangle and pre-filled
     * white. Transparent source pixels turn white inside the shape, and the corners outside it
     * stay transparent.
     */
    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        if (bitmap == null || radius <= 0) {
            return bitmap;
        }

        Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(rounded);
        Path path = new Path();
        path.addRoundRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), radius, radius,
                Path.Direction.CW);
        canvas.clipPath(path);
        canvas.drawColor(0xffffffff);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        return rounded;
    }

    public static String savePng(Context context, Bitmap bitmap) {
        return saveBitmap(context, bitmap, Bitmap.CompressFormat.PNG);
    }

    public static String saveJpeg(Context context, Bitmap bitmap) {
        return saveBitmap(context, bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Shows a success or failure snackbar and returns the matching result. Below Android 11 the
     * PNG is written straight into the save-dir file and announced to the media scanner. From
     * Android 11 the bitmap goes through MediaStore instead.
     */
    public static boolean saveBitmapToPictures(Activity context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return false;
        }
        boolean success = false;
        FileOutputStream fos = null;
        try {
            // 首先保存图片
            String fileName = String.format("%s_%s%s", "mainapp", Long.toHexString(System.currentTimeMillis()),
                    ".png");
            // 尝试在公共外部存储目录保存图片
            File file;
            String saveDir = ShareImageUtils.getSaveDir(context);
            // This turns a null path into an exception, which ends in the failure branch.
            Objects.requireNonNull(saveDir);
            File appDir = new File(saveDir);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }

            file = new File(saveDir, fileName);

            if (file.exists()) {
                file.delete();
            }

            fos = new FileOutputStream(file);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
                fos.flush();
                scanMediaFile(file.getAbsolutePath(), context);
            } else {
                saveBitmapViaMediaStore(bitmap, file, context);
            }
            final SnackbarBuilder snackbarBuilder = new SnackbarBuilder(context, "保存成功", -1);
            snackbarBuilder.show();
            success = true;
        } catch (Throwable e) {
            SnackbarBuilder succeedSnackBar = new SnackbarBuilder(context, "保存失败", -1);
            succeedSnackBar.show();

            success = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
        return success;
    }

    /**
     * Encodes content as a 400x400 QR code in UTF-8, with a one-module margin and error correction
     * level M (about 15% recovery). Returns null if encoding fails.
     */
    public static Bitmap createQrCode(String content) {
        // 生成二维码图片
        BarcodeFormat barcodeFormat = BarcodeFormat.QR_CODE;
        BitMatrix matrix = null;
        Hashtable<EncodeHintType, Object> hashtable = new Hashtable<>();
        hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hashtable.put(EncodeHintType.MARGIN, 1);
        hashtable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        try {
            matrix = new MultiFormatWriter().encode(content, barcodeFormat, 400, 400, hashtable);
        } catch (WriterException e) {
            matrix = null;
        }

        if (matrix == null) {
            return null;
        }
        // ZXing can return a matrix larger than the requested 400x400 when the content needs more
        // modules, so the bitmap takes the matrix size.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        // The array starts all zero, which is fully transparent. Only set modules are painted
        // opaque black, so the code has a transparent background.
        int[] data = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean bool = matrix.get(x, y);
                if (bool) {
                    // Row-major index: pixel (x, y) is at y * w + x, e.g. (3, 2) in a 400-wide
                    // matrix is 803.
                    data[y * w + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(data, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Removes topMargin rows from the top, e.g. a 100-row bitmap with margin 30 becomes a 70-row
     * copy starting at row 30. A negative margin, a margin of at least the height, or any error
     * returns the source unchanged. A null source gives null.
     */
    public static Bitmap cropTop(Bitmap source, int topMargin) {
        if (source == null) {
            return null;
        }

        try {
            if (topMargin < 0 || topMargin >= source.getHeight()) {
                return source;
            }

            return Bitmap.createBitmap(source, 0, topMargin, source.getWidth(), source.getHeight() - topMargin);
        } catch (Throwable e) {
            return source;
        }
    }

    /**
     * Returns 0 without a context or resources. Adding 0.5 before truncating rounds to the nearest
     * pixel, e.g. 150dp at density 2.625 is 393.75 + 0.5 = 394.25, giving 394.
     */
    public static int dpToPx(final Context context, float dp) {
        if (context == null || context.getResources() == null) {
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    // 系统文件应用媒体更新
    public static void scanMediaFile(String filePath, Context context) {
        if (context == null) {
            return;
        }
        Uri uri = Uri.parse("file://" + filePath);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        BroadcastLog.sendBroadcastLogged(context, mediaScanIntent);
    }

    /**
     * 通过MediaStore保存图片到相册, Android 11 及以上使用
     */
    public static void saveBitmapViaMediaStore(Bitmap bitmap, File saveFile, Context context) {

        // A null resolver or a null insert URI throws. The callers' catch blocks then report a
        // failed save.
        ContentResolverProxy resolver = Privacy.createContentResolver(context,
                "pt-xxxxxxxxxxxxxxxx");

        if (resolver == null) {
            throw new RuntimeException("resolver is null");
        }

        ContentValues contentValues = new ContentValues();
        // The row goes under Pictures/mainapp with the local file's name as a PNG. It is marked
        // pending, so other apps cannot see it until IS_PENDING is reset to 0 after the write.
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + File.separator + "mainapp");
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, saveFile.getName());
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
        // 插入媒体库表
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (uri == null) {
            throw new RuntimeException("uri is null");
        }
        OutputStream os = null;
        try {
            os = resolver.openOutputStream(uri);
            // A null bitmap, e.g. from an undecodable source file, throws here and reaches the
            // delete-and-rethrow branch.
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, os);
            contentValues.clear();
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
            // 更新媒体库表
            resolver.update(uri, contentValues);

        } catch (Exception ex) {
            // On a write failure the pending row is removed so no empty entry is left. The
            // exception is then passed on, so the caller reports a failed save.
            resolver.delete(uri);
            throw new RuntimeException(ex);
        } finally {
            if (os !=  null) {
                try {
                    os.close();
                } catch (Exception ex) {
                    //ignore
                }
            }

        }

    }

    /**
     * Null or empty input gives an empty string. Otherwise every "/w.h/" is replaced by "/", e.g.
     * "a/w.h/b.jpg" becomes "a/b.jpg".
     */
    public static String fixImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.replace("/w.h/", "/");
    }

    /**
     * 获取截取的View的区域的截图
     */
    @Nullable
    public static Bitmap captureViewWithPadding(View view, int padding) {
        // Works like captureView, except the exact measured width is the screen width plus
        // padding, e.g. 1080 + 40 = 1120. The height is unconstrained, so the view takes its full
        // content height; a zero width or height makes createBitmap throw.
        view.setDrawingCacheEnabled(true);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                view.getContext().getResources().getDisplayMetrics().widthPixels + padding,
                View.MeasureSpec.EXACTLY);

        int expandSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, expandSpec);

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The result comes from drawing into a fresh ARGB_4444 bitmap, not from the drawing cache.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * 获取截取的View的区域的截图
     */
    @Nullable
    public static Bitmap captureView(View view) {
        // Measures at exactly the screen width and the natural content height, then lays the view
        // out before drawing. This lets detached views, such as the poster PosterView inflates, be
        // captured.
        view.setDrawingCacheEnabled(true);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                view.getContext().getResources().getDisplayMetrics().widthPixels,
                View.MeasureSpec.EXACTLY);

        int expandSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, expandSpec);

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 用Map结构来实现简单的缓存
     *
     * @param imgBase64Str base64图片码
     * @return 返回基于HashMap的简单状态管理的key
     */
    public static String putShareData(String imgBase64Str) {
        // Empty input stores nothing and returns an empty key. Only the text after the first comma
        // is kept, which drops a prefix such as data:image/png;base64, and input with no comma is
        // stored whole. Keys are the current millis plus _share_key, e.g. 12345 gives
        // 12345_share_key, so two calls in the same millisecond share a key and the later payload
        // replaces the earlier one.
        if (TextUtils.isEmpty(imgBase64Str)) {
            return "";
        }
        String base = imgBase64Str;
        // 如 imgBase64Str结构 "data:image/png;base64,iVBORw0KGg…"
        String[] strSplit = imgBase64Str.split(",");
        // 去除图片格式信息
        if (strSplit.length >= 2) {
            base = strSplit[1];
        }
        String key = System.currentTimeMillis() + "_share_key";
        shareDataMap.put(key, base);
        return key;
    }

    /**
     * Below Android 11 the source file is moved into the gallery folder by renaming and then
     * scanned. From Android 11 it is decoded and written through MediaStore, leaving the source
     * file in place. Returns false when the source is missing, the destination cannot be cleared,
     * or a step throws.
     */
    public static boolean copyImageToPictures(final Context context, String srcFilePath) {
        boolean success = false;
        String fileName = String.format("%s_%s%s", "mainapp", Long.toHexString(System.currentTimeMillis()), ".png");
        // 尝试在公共外部存储目录保存图片
        File destFile;
        String destDirPath = ShareImageUtils.getSaveDir(context);
        // 确保文件夹存在
        Objects.requireNonNull(destDirPath);
        File appDir = new File(destDirPath);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        destFile = new File(destDirPath, fileName);
        if (destFile.exists()) {
            int count = 0;
            // Tries up to three times to delete an existing destination; if every attempt fails,
            // count reaches 3 and the copy is abandoned.
            while (count < 3) {
                if (destFile.delete()) {
                    break;
                }
                count++;
            }
            if (count >= 3) {
                // 删除不掉
                return false;
            }
        }
        File srcFile = new File(srcFilePath);
        if (!srcFile.exists()) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // renameTo can return false, e.g. across file systems; the scan intent is sent
                // either way.
                success = srcFile.renameTo(destFile);
                scanMediaFile(destFile.getAbsolutePath(), context);
            } else {
                // Android 11 及以上通过bitmap读取后写入媒体库
                saveBitmapViaMediaStore(BitmapFactory.decodeFile(srcFilePath), destFile, context);
                success = true;
            }

        } catch (Exception e) {

        }
        return success;
    }
}
