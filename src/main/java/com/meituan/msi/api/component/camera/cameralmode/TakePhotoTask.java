/*
 * Turns the captured JPEG bytes into a saved photo and a reply. The bytes are decoded into a
 * Bitmap only when a step needs pixels. Those steps are rotation from the EXIF tag, scaling to a
 * requested width, front-camera mirroring and, behind feature switches, cropping to the preview's
 * aspect ratio. If no step decoded, the original bytes are written unchanged; otherwise the bitmap
 * is re-encoded as JPEG at the requested quality. The result goes to the callback or, in fast
 * mode, to the dispatcher as an event, and failures become error 57998.
 */
package com.meituan.msi.api.component.camera.cameralmode;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.component.camera.CameraApi;
import com.meituan.msi.api.component.camera.CameraUtils;
import com.meituan.msi.api.component.camera.cameralmode.event.TakePhtotEvent;
import com.meituan.msi.api.component.camera.cameralmode.options.Facing;
import com.meituan.msi.api.component.camera.cameralmode.options.PictureQuality;
import com.meituan.msi.api.component.camera.cameralmode.param.TakePhotoParam;
import com.meituan.msi.api.component.camera.cameralmode.param.TakePhotoResponse;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.provider.PathProvider;
import com.sankuai.meituan.abtestv2.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class TakePhotoTask implements Runnable {
    public int facing;
    /**
     * Only passed on to the fast-mode event; it plays no part in the rotation done here.
     */
    public int exifOrientation;
    public byte[] imageData;
    public TakePhotoParam param;
    public CameraApi.CameraCallback callback;
    public EventDispatcher dispatcher;
    public PathProvider provider;
    public Size previewSize;
    /**
     * Values 1 to 4 pick which corner or edge a crop keeps; any other value skips cropping.
     */
    public int cropMode;

    /**
     * Null until ensureBitmap decodes the bytes; each transform replaces it with its result.
     */
    public Bitmap bitmap;

    public TakePhotoTask(int facing, int exifOrientation, byte[] imageData, TakePhotoParam param, CameraApi.CameraCallback callback, EventDispatcher dispatcher, PathProvider provider, Size previewSize, int cropMode) {
        this.facing = facing;
        this.exifOrientation = exifOrientation;
        this.imageData = imageData;
        this.param = param;
        this.callback = callback;
        this.dispatcher = dispatcher;
        this.provider = provider;
        this.previewSize = previewSize;
        this.cropMode = cropMode;
    }

    /**
     * Decodes imageData at most once per task and throws IOException if decoding fails, which run
     * turns into an error reply.
     */
    public final void ensureBitmap() throws IOException {
        if (this.bitmap == null) {
            byte[] bArr = this.imageData;
            this.bitmap = BitmapFactory.decodeByteArray(bArr, 0, bArr.length);
        }
        if (this.bitmap == null) {
            throw new IOException("Failed to decode Image Bitmap");
        }
    }

    /**
     * Keeps the aspect ratio, so 4000x3000 scaled to width 1000 gives 1000x750; the height is
     * truncated by the int cast.
     */
    public final Bitmap scaleBitmap(Bitmap bitmap, int targetWidth) {
        int oriWidth = bitmap.getWidth();
        int oriHeight = bitmap.getHeight();
        return Bitmap.createScaledBitmap(bitmap, targetWidth, (int) (oriHeight * ((float) targetWidth / oriWidth)), true);
    }

    /**
     * The matrix form of createBitmap sizes the result to the rotated bounds, so 90 or 270 degrees
     * swaps width and height.
     */
    public final Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns null for a null or recycled source. A rectangle that does not fit inside the source,
     * or a createBitmap failure, returns the source unchanged. So on a 3000-wide image, x=1000
     * with width 2500 is a no-op rather than an error.
     */
    public final Bitmap cropBitmap(Bitmap source, int x, int y, int dstWidth, int dstHeight) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        if (x < 0 || y < 0 || dstWidth <= 0 || dstHeight <= 0 || x > source.getWidth() - dstWidth || y > source.getHeight() - dstHeight) {
            return source;
        }
        try {
            return Bitmap.createBitmap(source, x, y, dstWidth, dstHeight);
        } catch (Exception e) {
            CameraUtils.logDebug("safeCreateBitmap error: " + e.getMessage());
            return source;
        }
    }

    /**
     * Only EXIF codes 3, 6 and 8 give a rotation; every other code, including the mirrored ones,
     * gives 0.
     */
    public final int exifOrientationToDegrees(int orientation) {
        if (orientation == 3) {
            return 180;
        }
        if (orientation == 6) {
            return 90;
        }
        if (orientation != 8) {
            return 0;
        }
        return 270;
    }

    @SuppressLint("NewApi")
    @Override
    public final void run() {
        ByteArrayInputStream byteArrayInputStream = null;
        Map<String, Object> exif = null;
        try {
            String fileUri = this.provider.getTempFileName(CameraUtils.uniqueFileName(".jpg"), 0);
            // The output file gets a unique .jpg name resolved inside the provider's temp
            // directory.
            String fileName = CameraUtils.resolveFilePath(new File(this.provider.getTempDir()), fileUri);
            byteArrayInputStream = new ByteArrayInputStream(this.imageData);
            // EXIF is read from the original bytes and kept for the exif map later, because a
            // re-encoded bitmap carries no EXIF.
            ExifInterface oldExifInterface = new ExifInterface(byteArrayInputStream);
            if (this.param._mt != null) {
                if (this.param._mt.fixOrientation) {
                    int orientation = oldExifInterface.getAttributeInt("Orientation", 0);
                    CameraUtils.logDebug("orientation: " + orientation);
                    // A missing tag reads as 0. Codes that map to 0 degrees leave the image alone,
                    // except that a missing tag on models flagged by isResumeBugModel is always
                    // rotated 90 degrees.
                    if (orientation == 0 || exifOrientationToDegrees(orientation) == 0) {
                        if (orientation == 0 && CameraUtils.isResumeBugModel()) {
                            ensureBitmap();
                            this.bitmap = rotateBitmap(this.bitmap, 90);
                        }
                    } else {
                        ensureBitmap();
                        int angle = exifOrientationToDegrees(orientation);
                        CameraUtils.logDebug("angle: " + angle);
                        this.bitmap = rotateBitmap(this.bitmap, angle);
                    }
                }
                // With the bug-fix switch on, scaling is deferred until after cropping, so the
                // crop works on the full-size image.
                if (!CameraUtils.isTakePhotoBugFixEnabled() && this.param._mt.width > 0) {
                    ensureBitmap();
                    this.bitmap = scaleBitmap(this.bitmap, this.param._mt.width);
                }
            }
            // Mirroring only applies to the front camera.
            if (this.param.selfieMirror && this.facing == Facing.FRONT.getValue()) {
                ensureBitmap();
                Bitmap originalBitmap = this.bitmap;
                Matrix matrix = new Matrix();
                // A -1 horizontal scale flips the image left to right.
                matrix.preScale(-1.0f, 1.0f);
                this.bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
            }
            if (CameraUtils.isTakePhotoBugFixEnabled()) {
                Size size = this.previewSize;
                // Cropping requires a positive preview size, fixOrientation on and an empty
                // orientation string.
                if (size != null && size.getWidth() > 0 && this.previewSize.getHeight() > 0 && this.param._mt != null && this.param._mt.fixOrientation && TextUtils.isEmpty(this.param._mt.orientation)) {
                    ensureBitmap();
                    if (this.bitmap != null) {
                        // Crop the photo to the preview's aspect ratio, anchored according to cropMode
                        int oriBitmapWidth = this.bitmap.getWidth();
                        int oriBitmapHeight = this.bitmap.getHeight();
                        // Example: a 1080x1920 preview gives 0.5625. A 3000x4000 photo has ratio
                        // 0.75, which is wider, so cropWidth = round(4000*0.5625) = 2250. Mode 1
                        // keeps x 0–2250, and mode 2 keeps x 750–3000.
                        float previewRatio = (float) this.previewSize.getWidth() / this.previewSize.getHeight();
                        float oriBitmapRatio = (float) oriBitmapWidth / (float) oriBitmapHeight;
                        // Mode 1 keeps the left columns or the top rows.
                        if (this.cropMode == 1) {
                            if (oriBitmapRatio > previewRatio) {
                                int cropWidht = Math.round(oriBitmapHeight * previewRatio);
                                this.bitmap = cropBitmap(this.bitmap, 0, 0, cropWidht, oriBitmapHeight);
                            } else {
                                int cropHeight = Math.round(oriBitmapWidth / previewRatio);
                                this.bitmap = cropBitmap(this.bitmap, 0, 0, oriBitmapWidth, cropHeight);
                            }
                        } else if (this.cropMode == 2 && CameraUtils.isTakePhotoBugOtherFixEnabled()) {
                            if (oriBitmapRatio > previewRatio) {
                                int cropWidht = Math.round(oriBitmapHeight * previewRatio);
                                this.bitmap = cropBitmap(this.bitmap, oriBitmapWidth - cropWidht, 0, cropWidht, oriBitmapHeight);
                            } else {
                                int cropHeight = Math.round(oriBitmapWidth / previewRatio);
                                this.bitmap = cropBitmap(this.bitmap, 0, oriBitmapHeight - cropHeight, oriBitmapWidth, cropHeight);
                            }
                        } else if (this.cropMode == 3 && CameraUtils.isTakePhotoBugOtherFixEnabled()) {
                            // Modes 3 and 4 use the inverted ratio, height over width. Mode 3
                            // keeps the left columns or the bottom rows.
                            float previewRatio2 = (float) this.previewSize.getHeight() / this.previewSize.getWidth();
                            if (oriBitmapRatio > previewRatio2) {
                                int cropWidht = Math.round(oriBitmapHeight * previewRatio2);
                                this.bitmap = cropBitmap(this.bitmap, 0, 0, cropWidht, oriBitmapHeight);
                            } else {
                                int cropHeight = Math.round(oriBitmapWidth / previewRatio2);
                                this.bitmap = cropBitmap(this.bitmap, 0, oriBitmapHeight - cropHeight, oriBitmapWidth, cropHeight);
                            }
                        } else if (this.cropMode == 4 && CameraUtils.isTakePhotoBugOtherFixEnabled()) {
                            // Mode 4 keeps the right columns or the top rows.
                            float previewRatio2 = (float) this.previewSize.getHeight() / this.previewSize.getWidth();
                            if (oriBitmapRatio > previewRatio2) {
                                int cropWidht = Math.round(oriBitmapHeight * previewRatio2);
                                this.bitmap = cropBitmap(this.bitmap, oriBitmapWidth - cropWidht, 0, cropWidht, oriBitmapHeight);
                            } else {
                                int cropHeight = Math.round(oriBitmapWidth / previewRatio2);
                                this.bitmap = cropBitmap(this.bitmap, 0, 0, oriBitmapWidth, cropHeight);
                            }
                        }
                    }
                }
                // Scaling after the crop sets the final output width.
                if (this.param._mt != null && this.param._mt.width > 0) {
                    ensureBitmap();
                    this.bitmap = scaleBitmap(this.bitmap, this.param._mt.width);
                }
            }
            int width;
            int height;
            String name;
            String targetUri;
            // With no bitmap, the untouched bytes are saved with their EXIF intact. The
            // bounds-only decode reads the dimensions without allocating pixels.
            if (this.bitmap == null) {
                BitmapFactory.Options ops = new BitmapFactory.Options();
                ops.inJustDecodeBounds = true;
                byte[] bArr = this.imageData;
                BitmapFactory.decodeByteArray(bArr, 0, bArr.length, ops);
                width = ops.outWidth;
                height = ops.outHeight;
                File targetFile = new File(fileName);
                targetFile.createNewFile();
                // FileOutputStream creates or truncates the file whether or not createNewFile
                // succeeded.
                FileOutputStream fos = new FileOutputStream(targetFile);
                try {
                    fos.write(this.imageData);
                    fos.flush();
                } finally {
                    fos.close();
                }
                name = targetFile.getName();
                targetUri = CameraUtils.toUri(targetFile).toString();
            } else {
                width = this.bitmap.getWidth();
                height = this.bitmap.getHeight();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The quality value is scaled to the 0–100 JPEG range; a value of 0.8 would give
                // 80.
                this.bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (PictureQuality.fromString(this.param.quality).getValue() * 100.0f), stream);
                saveStreamToFile(stream, fileName);
                name = new File(fileName).getName();
                targetUri = CameraUtils.toUri(new File(fileName)).toString();
            }
            // The map holds the original EXIF attributes with width and height replaced by the
            // final saved dimensions. The casts need the returned map to be a HashMap; otherwise
            // the ClassCastException becomes an error reply.
            if (this.param._mt != null && this.param._mt.exif) {
                Map<String, Object> exif2 = CommonUtils.getExifAttributes(oldExifInterface);
                ((HashMap) exif2).put("width", Integer.valueOf(width));
                ((HashMap) exif2).put("height", Integer.valueOf(height));
                exif = exif2;
            }
            String msiUrl = this.provider.toMsiFileUrl(name);
            // In fast mode the result goes out only as an event, and the callback receives no
            // success call.
            if (this.param._mt != null && this.param._mt.fastMode) {
                TakePhtotEvent event = new TakePhtotEvent(this.exifOrientation, msiUrl, targetUri, width, height, exif);
                this.dispatcher.dispatchEvent(event.getEventName(), event);
            } else {
                this.callback.onSuccess(new TakePhotoResponse(msiUrl, targetUri, width, height, exif));
            }
        } catch (Exception error) {
            // Any failure, whether decoding, file IO or EXIF reading, reaches the callback as
            // error 57998, even in fast mode.
            this.callback.onError(error.getMessage(), ApiError.clientError(57998));
        } finally {
            // Closes the byte stream that ExifInterface read from.
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the buffered JPEG to the path and returns that path. A write IOException is printed
     * and then rethrown, and the file stream is closed in finally either way.
     */
    public final String saveStreamToFile(ByteArrayOutputStream stream, String targetFileName) throws IOException {
        FileOutputStream fos = null;
        IOException streamError = null;
        try {
            try {
                fos = new FileOutputStream(targetFileName);
                stream.writeTo(fos);
            } catch (IOException ioObj) {
                streamError = ioObj;
                ioObj.printStackTrace();
            }
            if (streamError != null) {
                throw streamError;
            }
            return targetFileName;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioObj) {
                    ioObj.printStackTrace();
                }
            }
        }
    }
}
