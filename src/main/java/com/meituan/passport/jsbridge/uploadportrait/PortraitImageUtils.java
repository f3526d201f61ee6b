/*
 * Rewrites an image so its pixels are turned upright according to its EXIF orientation.
 * fixOrientation reads the orientation and size, decodes a downsampled bitmap, rotates it with
 * rotate for orientations 3, 6 and 8, and writes the result back as PNG over the same uri. On
 * Android N and later the bytes go through a privacy ContentResolverProxy into memory and are
 * written back through that proxy; earlier versions treat the uri's path as a file path.
 */
package com.meituan.passport.jsbridge.uploadportrait;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.privacy.interfaces.ContentResolverProxy;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.utils.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PortraitImageUtils {
    /**
     * Returns a new bitmap rotated by degrees with filtering on, or null if memory runs out; the
     * source bitmap is not recycled here.
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Bitmap rotated = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        try {
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return rotated;
        } catch (OutOfMemoryError e) {
            return rotated;
        }
    }

    public static void fixOrientation(Uri uri) {
        // A null uri or a file that isExistFile reports missing makes the call do nothing.
        if (uri == null || !UploadPortraitJSHandler.isFileExist(uri)) {
            return;
        }
        ContentResolverProxy contentResolverProxy = null;
        InputStream inputStream = null;
        Bitmap rotated = null;
        try {
            ByteArrayInputStream byteArrayInputStream = null;
            // The stream is copied into memory because ExifInterface reads from it and decoding
            // needs the same bytes again from the start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentResolverProxy = Privacy.createContentResolver(PageRenderUtils.getAppContext(), "com.meituan.passport:library");
                inputStream = contentResolverProxy.openInputStream(uri);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                InputStream bufferedStream = null;
                try {
                    bufferedStream = new BufferedInputStream(inputStream);
                    byte[] buffer = new byte[8192];
                    while (true) {
                        int read = bufferedStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                } finally {
                    Utils.closeQuietly(bufferedStream);
                }
                // A read error during the copy is swallowed, so EXIF parsing and decoding then
                // work on whatever bytes were copied.
                byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            }
            ExifInterface exifInterface = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new ExifInterface(byteArrayInputStream) : new ExifInterface(uri.getPath());
            // A missing tag gives orientation 1 and size 0; for 6 and 8, the 90 and 270 degree
            // cases, width and height are swapped to describe the upright image.
            int orientation = exifInterface.getAttributeInt("Orientation", 1);
            int width = exifInterface.getAttributeInt("ImageWidth", 0);
            int height = exifInterface.getAttributeInt("ImageLength", 0);
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (orientation == 6 || orientation == 8) {
                int i = width;
                width = height;
                height = i;
            }
            // downsample so the shorter side stays at about 600 px or more
            options.inSampleSize = Math.min(width / 600, height / 600);
            // Example: 4000x3000 gives min(6, 5) = 5, which BitmapFactory rounds down to 4 for a
            // 1000x750 decode; a side under 600 gives 0, raised here to 1 for a full-size decode.
            options.inSampleSize = Math.max(options.inSampleSize, 1);
            Bitmap bitmap;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Rewinds to the first byte, since ExifInterface already read from this stream.
                byteArrayInputStream.reset();
                bitmap = BitmapFactory.decodeStream(byteArrayInputStream, null, options);
            } else {
                bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
            }
            // only rotated images are written back
            rotated = orientation == 3 ? rotate(bitmap, 180.0f) : orientation == 6 ? rotate(bitmap, 90.0f) : orientation == 8 ? rotate(bitmap, 270.0f) : null;
            // The decoded bitmap is recycled at once; rotated is a separate copy, and it stays
            // null for other orientations or when rotate ran out of memory, which skips the write.
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (Throwable th) {
            // Any failure while reading or decoding goes to handleException; one raised before
            // rotation leaves rotated null, so the file is not touched.
            PasswordUtils.handleException();
        } finally {
            // bufferedStream already closed this stream through its wrapper, so this is a second
            // close.
            Utils.closeQuietly(inputStream);
        }
        // The write starts only after the input stream is closed; on N and later it uses the proxy
        // created in the read branch, which is set whenever rotated is.
        if (rotated != null) {
            OutputStream outputStream = null;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    outputStream = contentResolverProxy.openOutputStream(uri);
                } else {
                    outputStream = new FileOutputStream(uri.getPath());
                }
                // For PNG the quality value is ignored, and the file is rewritten as PNG whatever
                // its former format, with no EXIF data.
                rotated.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                // rotated is recycled only when compress returns; if compress throws, it is not
                // recycled.
                rotated.recycle();
            } catch (Exception e) {
                PasswordUtils.handleException();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e2) {
                        PasswordUtils.handleException();
                    }
                }
            }
        }
    }
}
