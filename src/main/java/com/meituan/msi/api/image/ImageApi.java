/*
 * The local-file handlers share one chain of helpers. localPath turns the page's path into a disk
 * file, decode reads that file into a Bitmap, and saveTemp writes a JPEG result into the
 * provider's temp folder. Each helper answers the error itself and returns null, so callers only
 * stop on null. Choosing an image runs as a chain of callbacks: chooseImage, optionally through an
 * action sheet, calls chooseWithSource; its permission callback calls openPicker, whose activity
 * result reaches onImagesChosen. The class holds no fields, so calls share no state.
 */
package com.meituan.msi.api.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.image.watermark.WatermarkGenerator;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.ActivityResultCallback;
import com.meituan.msi.provider.PathProvider;
import com.meituan.msi.util.ColorUtil;
import com.meituan.msi.util.MediaPickerHelper;
import com.meituan.msi.util.MsiUtils;
import com.meituan.msi.util.file.FileSizeUtils;
import com.meituan.msi.util.file.MimeUtils;
import com.meituan.msi.view.ActionSheetDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The image APIs of the default table: choose (the app's picker page), preview (its preview page),
 * save to the album, read size and type, rotate, compress, add a watermark, write EXIF tags and
 * sample the average colour of a local image.
 */
public class ImageApi implements IMsiApi {

    /** getImageInfo's answer. */
    @MsiSupport
    public static class ImageInfoResponse {
        /**
         * The pixel width as stored in the file, read by the bounds-only decode; EXIF orientation
         * is not applied to it, so a rotated photo still reports its stored width.
         */
        public int width;
        public int height;
        /**
         * The resolved disk path, not the page path the call was given.
         */
        public String path;
        /**
         * One of the names orientationName returns; "up" when the file has no readable orientation
         * tag.
         */
        public String orientation;
        /**
         * The decoder's MIME type without "image/", e.g. "image/png" becomes "png"; "unknown" when
         * the decoder reports none.
         */
        public String type;
    }

    /** rotateImage's answer: the rotated copy. */
    @MsiSupport
    public static class RotateImageResponse {
        /**
         * An msi file url of a JPEG in the temp folder, as saveTemp builds it.
         */
        public String tempFilePath;
    }

    /** getImageAverageColor's answer, as #RRGGBB. */
    @MsiSupport
    public static class AverageColorResponse {
        /**
         * Built by BitmapColorSampler.formatColor from the sampled region's average.
         */
        public String color;
    }

    /** The disk path of a page's image path, or null after answering the error. */
    private static String localPath(MsiContext context, String src) {
        // Resolution goes through the request's file provider; with no provider the path stays
        // null and the call fails the same way as for a missing file.
        PathProvider provider = context.getFileProvider();
        String path = provider == null ? null : provider.resolvePath(src);
        // An unresolved path, a missing file and a directory all give the same error 20002.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            context.onError("image not found: " + src, ApiError.clientError(20002));
            return null;
        }
        return path;
    }

    /**
     * Decodes the whole file at full size. Any Throwable from the decoder, such as an
     * OutOfMemoryError on a large image, is treated like an undecodable file, and the error is
     * answered here so callers only check for null.
     */
    private static Bitmap decode(MsiContext context, String path, String src) {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Throwable t) {
            bitmap = null;
        }
        if (bitmap == null) {
            context.onError("image can't be decoded: " + src, ApiError.clientError(20002));
        }
        return bitmap;
    }

    /** Saves the bitmap as a JPEG in the temp folder; its msi path, or null after answering the error. */
    private static String saveTemp(MsiContext context, Bitmap bitmap, int quality) {
        // Uses the provider without a null check; every caller runs localPath first, which has
        // already failed the call when the provider is null.
        PathProvider provider = context.getFileProvider();
        // A random UUID keeps names apart between calls; the name the provider returns is used for
        // both the file and the returned url, so the two match.
        String name = provider.getTempFileName(UUID.randomUUID() + ".jpg", 0);
        File file = new File(provider.getTempDir(), name);
        // The quality goes straight to the JPEG encoder; callers pass a value in 0..100.
        if (!FileSizeUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, quality)) {
            context.onError("image can't be written", ApiError.clientError(20004));
            return null;
        }
        return provider.toMsiFileUrl(name);
    }

    /**
     * Runs on the UI thread, where the action sheet below is shown.
     */
    @MsiApiMethod(name = "chooseImage", request = ChooseImageParam.class, response = ChooseImageResponse.class, onUiThread = true)
    public void chooseImage(final ChooseImageParam param, final MsiContext context) {
        List<String> sources = param.sourceType;
        // A missing or empty source list allows both sources, so null shows the sheet, while
        // ["album"] goes straight to the album.
        boolean camera = sources == null || sources.isEmpty() || sources.contains("camera");
        boolean album = sources == null || sources.isEmpty() || sources.contains("album");
        if (camera && album) {
            Activity activity = context.getActivity();
            if (activity == null) {
                context.onError(500, "Activity is null", ApiError.systemError(58999));
                return;
            }
            ActionSheetDialog dialog = new ActionSheetDialog(activity);
            dialog.setCanceledOnTouchOutside(true);
            // Item 0 is the camera entry and item 1 the album entry; onItemClick maps index 0 to
            // camera and any other index to album, so this order must match.
            dialog.setItems(Arrays.asList("拍摄", "从相册选择"), ColorUtil.parseColorOrZero("#000000"));
            dialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    chooseWithSource(param, context, i == 0 ? "camera" : "album");
                }
            });
            // Dismissing the sheet without a choice, including a touch outside it, answers cancel
            // with code 101.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    context.onError(101, "cancel", ApiError.systemError(10001));
                }
            });
            dialog.show();
        } else {
            // Only one source is allowed here; a list naming neither source, e.g. ["video"],
            // leaves camera false and so uses the album.
            chooseWithSource(param, context, camera ? "camera" : "album");
        }
    }

    /** Asks for the source's permissions, then opens the picker page on it. */
    public void chooseWithSource(final ChooseImageParam param, final MsiContext context, final String source) {
        // A non-empty scene token in the param's _mt wins; otherwise the token comes from the
        // call's args. The same token goes to the permission request and, through openPicker, to
        // the picker intent.
        final String token = param._mt != null && !TextUtils.isEmpty(param._mt.sceneToken)
                ? param._mt.sceneToken : MsiUtils.getPermissionToken(context.getArgs());
        // The call is answered only from this callback; a denial fails with the helper's own code
        // and message under permission error 59995.
        MediaPickerHelper.requestMediaPermissions(context, source, "image", false, param.count, token, false,
                param.enableLivePhoto, new MediaPickerHelper.MediaPermissionCallback() {
                    @Override
                    public void onResult(boolean granted, boolean hasLocationPermission, int errorCode, String errorMessage) {
                        if (!granted) {
                            context.onError(errorCode, errorMessage, ApiError.permissionError(59995));
                            return;
                        }
                        openPicker(param, context, source, token);
                    }
                });
    }

    public void openPicker(ChooseImageParam param, final MsiContext context, String source, String token) {
        Activity activity = context.getActivity();
        // A null activity and a helper that builds no intent end in the same "no image picker
        // page" error.
        Intent intent = activity == null ? null : MediaPickerHelper.buildChooseImageIntent(activity, param, source, token);
        if (intent == null) {
            context.onError(500, "no image picker page", ApiError.systemError(58999));
            return;
        }
        // The result comes back asynchronously through the context, which hands it to
        // onImagesChosen.
        context.startActivityForResult(intent, new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                onImagesChosen(context, resultCode, data);
            }
        });
    }

    /** The picker page's result: the chosen images, copied into the temp folder, or a cancel. */
    public void onImagesChosen(MsiContext context, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as the user backing out of the picker, is reported
        // as cancel with code 101.
        if (resultCode != Activity.RESULT_OK) {
            context.onError(101, "cancel", ApiError.systemError(10001));
            return;
        }
        // An OK result with no parsed items is an error, not a cancel.
        List<MediaPickerHelper.MediaItem> items = MediaPickerHelper.parseMediaList(data);
        if (items.isEmpty()) {
            context.onError(500, "no image chosen", ApiError.clientError(20003));
            return;
        }
        // compressTime measures only the path-resolving loop below, in milliseconds.
        long start = System.currentTimeMillis();
        ChooseImageResponse response = new ChooseImageResponse();
        response.tempFilePaths = new ArrayList<>();
        response.tempFiles = new ArrayList<>();
        for (MediaPickerHelper.MediaItem item : items) {
            // tempFilePaths and tempFiles stay in step, one entry per item in picker order; the
            // size is the picker's fileSize, not re-read from the resolved file.
            String path = MediaPickerHelper.resolveFilePath(item.localPath, context, null);
            response.tempFilePaths.add(path);
            response.tempFiles.add(new TempImageFile(path, item.fileSize));
        }
        response.compressTime = System.currentTimeMillis() - start;
        context.onSuccess(response);
    }

    @MsiApiMethod(name = "previewImage", request = PreviewImageParam.class, onUiThread = true)
    public void previewImage(PreviewImageParam param, MsiContext context) {
        // Each url becomes an entry of type "image" for the shared media preview.
        JSONArray media = new JSONArray();
        try {
            for (String url : param.urls) {
                media.put(new JSONObject().put("url", url).put("type", "image"));
            }
        } catch (JSONException e) {
            context.onError("urls is invalid", ApiError.clientError(29999));
            return;
        }
        // The start index is the position of current in urls. For urls [a, b, c], current "b"
        // gives 1; a current not in the list (indexOf gives -1) and a null current both give 0.
        int index = param.current == null ? 0 : Math.max(param.urls.indexOf(param.current), 0);
        // This method sends no answer itself.
        MediaPickerHelper.previewMedia(context, media, index, false);
    }

    @MsiApiMethod(name = "saveImageToPhotosAlbum", request = saveImageApiParam.class)
    public void saveImageToPhotosAlbum(saveImageApiParam param, MsiContext context) {
        String path = localPath(context, param.filePath);
        if (path == null) {
            return;
        }
        String name = new File(path).getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // The MIME type is derived from the file's path.
        values.put(MediaStore.Images.Media.MIME_TYPE, MimeUtils.getMimeType(path));
        // RELATIVE_PATH is only available from API 29 (Q), so older versions insert without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        // The application context's resolver is used, so no activity is needed.
        ContentResolver resolver = MsiEnvironment.getContext().getContentResolver();
        Uri uri = null;
        // The source stream opens before the insert, so a missing source fails before any media
        // row exists and uri stays null.
        try (InputStream in = new FileInputStream(path)) {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            // A row inserted before the failure is deleted, so a failed copy leaves no empty entry
            // in the album.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            context.onError("save image failed: " + e.getMessage(), ApiError.systemError(20004));
            return;
        }
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "getImageInfo", request = ImageInfoApiParam.class, response = ImageInfoResponse.class)
    public void getImageInfo(ImageInfoApiParam param, MsiContext context) {
        String path = localPath(context, param.src);
        if (path == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header: no pixels are allocated, and only outWidth, outHeight and
        // outMimeType are filled.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A header the decoder can't read leaves the sizes at -1 or 0, which is taken as an
        // undecodable file.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            context.onError("image can't be decoded: " + param.src, ApiError.clientError(20002));
            return;
        }
        ImageInfoResponse response = new ImageInfoResponse();
        response.width = options.outWidth;
        response.height = options.outHeight;
        response.path = path;
        response.type = options.outMimeType == null ? "unknown" : options.outMimeType.replace("image/", "");
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            // Only the orientation tag is read; a file without it keeps ORIENTATION_NORMAL, and an
            // EXIF read error is ignored the same way.
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception ignored) {
            // No EXIF: the image stands as it is stored.
        }
        response.orientation = orientationName(orientation);
        context.onSuccess(response);
    }

    /** The page's name of an EXIF orientation. */
    static String orientationName(int orientation) {
        // Maps the seven non-normal EXIF orientations to the page's names; ORIENTATION_NORMAL,
        // ORIENTATION_UNDEFINED and any other value give "up".
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return "up-mirrored";
            case ExifInterface.ORIENTATION_ROTATE_180:
                return "down";
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return "down-mirrored";
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return "left-mirrored";
            case ExifInterface.ORIENTATION_ROTATE_90:
                return "right";
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return "right-mirrored";
            case ExifInterface.ORIENTATION_ROTATE_270:
                return "left";
            default:
                return "up";
        }
    }

    @MsiApiMethod(name = "rotateImage", request = RotateImageParam.class, response = RotateImageResponse.class)
    public void rotateImage(RotateImageParam param, MsiContext context) {
        String path = localPath(context, param.src);
        // decode runs only when localPath succeeded; whichever helper produced the null has
        // already answered the error.
        Bitmap bitmap = path == null ? null : decode(context, path, param.src);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // The angle is in degrees, positive being clockwise; e.g. 90 turns a 400x300 image into
        // 300x400.
        matrix.postRotate(param.angle);
        // With the rotation matrix, createBitmap sizes the output to the rotated bounds; the true
        // flag filters the pixels while transforming.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Saved at quality 100, so rotating adds as little JPEG loss as possible.
        String tempFilePath = saveTemp(context, rotated, 100);
        if (tempFilePath != null) {
            RotateImageResponse response = new RotateImageResponse();
            response.tempFilePath = tempFilePath;
            context.onSuccess(response);
        }
    }

    @MsiApiMethod(name = "compressImage", request = CompressImageParam.class, response = CompressImageResponse.class)
    public void compressImage(CompressImageParam param, MsiContext context) {
        String path = localPath(context, param.src);
        Bitmap bitmap = path == null ? null : decode(context, path, param.src);
        if (bitmap == null) {
            return;
        }
        int width = param.compressedWidth;
        int height = param.compressedHeight;
        // One side given: the other keeps the ratio.
        if (width > 0 && height <= 0) {
            // E.g. a 400x300 image with compressedWidth 200 gives height round(300 * 200 / 400) =
            // 150. The float cast keeps the fraction until rounding, and max(1, ...) stops a very
            // wide image from rounding a side to 0.
            height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        } else if (height > 0 && width <= 0) {
            width = Math.max(1, Math.round((float) bitmap.getWidth() * height / bitmap.getHeight()));
        }
        // With neither side given, the bitmap keeps its size and only the JPEG quality shrinks it.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        // Quality is clamped into 0..100, e.g. 150 becomes 100 and -5 becomes 0.
        String tempFilePath = saveTemp(context, bitmap, Math.max(0, Math.min(100, param.quality)));
        if (tempFilePath != null) {
            CompressImageResponse response = new CompressImageResponse();
            response.tempFilePath = tempFilePath;
            // The size is read back from the written file, so it is the size after encoding.
            response.size = FileSizeUtils.getFileSize(context.getFileProvider().resolvePath(tempFilePath));
            context.onSuccess(response);
        }
    }

    @MsiApiMethod(name = "addWaterMark", request = WaterMaskParam.class, response = WaterMaskResponse.class, onUiThread = true)
    public void addWaterMark(WaterMaskParam param, MsiContext context) {
        // A new WatermarkGenerator is created for each call, and this method answers nothing
        // itself.
        new WatermarkGenerator().generate(context, param);
    }

    @MsiApiMethod(name = "writeImageExif", request = WriteImageExifParam.class)
    public void writeImageExif(WriteImageExifParam param, MsiContext context) {
        String path = localPath(context, param.src);
        if (path == null) {
            return;
        }
        try {
            // Opening ExifInterface reads the existing tags first, so tags not named in the map
            // keep their values.
            ExifInterface exif = new ExifInterface(path);
            if (param.exif != null) {
                // Each key is handed to setAttribute as an EXIF tag name just as given; a null map
                // skips the loop, but saveAttributes still runs.
                for (Map.Entry<String, String> tag : param.exif.entrySet()) {
                    exif.setAttribute(tag.getKey(), tag.getValue());
                }
            }
            // saveAttributes writes the tags back into the file in place; a format ExifInterface
            // can't write throws, which ends in error 20004.
            exif.saveAttributes();
        } catch (Exception e) {
            context.onError("write exif failed: " + e.getMessage(), ApiError.clientError(20004));
            return;
        }
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "getImageAverageColor", request = AverageColorParam.class, response = AverageColorResponse.class)
    public void getImageAverageColor(AverageColorParam param, MsiContext context) {
        String path = localPath(context, param.src);
        Bitmap bitmap = path == null ? null : decode(context, path, param.src);
        if (bitmap == null) {
            return;
        }
        // A width or height of 0 or less means the bitmap's full dimension; x and y pass through
        // as given.
        int width = param.width > 0 ? param.width : bitmap.getWidth();
        int height = param.height > 0 ? param.height : bitmap.getHeight();
        BitmapColorSampler sampler = BitmapColorSampler.of(bitmap);
        AverageColorResponse response = new AverageColorResponse();
        response.color = BitmapColorSampler.formatColor(sampler.averageColor(param.x, param.y, width, height));
        // The sampler's buffer is cleared before answering.
        sampler.clearBuffer();
        context.onSuccess(response);
    }
}
