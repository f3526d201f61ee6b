/*
 * Turns media-picking requests into intents for the album, camera and preview screens, requests
 * the permissions those screens need, and turns returned media back into data.
 * requestMediaPermissions builds a permission list from the source and media type and reports the
 * outcome through MediaPermissionCallback. A buildChoose*Intent method then maps a request
 * parameter to extras through buildUgcIntent and its album or camera wrapper, and
 * resolveActivityIntent pins the package. Results arrive as a JSON string under mediaList, which
 * parseMediaList and parseMediaItem turn into MediaItem objects; getExifInterface and
 * resolveFilePath read or copy picked files. The class keeps no mutable state.
 */
package com.meituan.msi.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.privacy.interfaces.ContentResolverProxy;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.common.LivePhotoData;
import com.meituan.msi.api.image.ChooseImageParam;
import com.meituan.msi.api.video.ChooseMediaParam;
import com.meituan.msi.api.video.ChooseVideoParam;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.meituan.msi.provider.AppInfoProvider;
import com.meituan.msi.util.file.FileSizeUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility for image/video choosing: intent building, response parsing and permission handling.
 */
public final class MediaPickerHelper {

    /**
     * The album, camera and preview actions: the intent builders and previewMedia set these as the
     * intent action.
     */
    private static final String UGC_ALBUM_ACTION = "com.sankuai.waimai.ugc.creator.UGC_ALBUM";

    private static final String UGC_CAMERA_ACTION = "com.sankuai.waimai.ugc.creator.UGC_CAMERA";

    private static final String UGC_MEDIA_PREVIEW_ACTION = "com.sankuai.waimai.ugc.creator.MEDIA_PREVIEW";

    // ==================== Intent building ====================

    public static Intent buildUgcIntent(String action, String token, int mediaType, int sizeType) {
        // Shared base for album and camera intents: each carries a fixed biz value of 1002, the
        // permission token, the media type and size type flags, and is_ugc_new set to true.
        Intent intent = new Intent(action);
        intent.putExtra("biz", 1002);
        intent.putExtra("permissionToken", token);
        intent.putExtra("mediaType", mediaType);
        intent.putExtra("sizeType", sizeType);
        intent.putExtra("is_ugc_new", true);
        return intent;
    }

    public static Intent buildAlbumIntent(String permissionToken, int mediaType, int sizeType,
                                          int maxMediaCount, int minSelectDuration,
                                          int maxSelectDuration, String doneButtonLabel) {
        Intent intent = buildUgcIntent(UGC_ALBUM_ACTION, permissionToken, mediaType, sizeType);
        intent.putExtra("maxMediaCount", maxMediaCount);
        intent.putExtra("minSelectDuration", minSelectDuration);
        intent.putExtra("maxSelectDuration", maxSelectDuration);
        if (!TextUtils.isEmpty(doneButtonLabel)) {
            // The label extra is left out for null or empty input, so an empty label is never
            // sent.
            intent.putExtra("doneButtonLabel", doneButtonLabel);
        }
        return intent;
    }

    public static Intent buildCameraIntent(String permissionToken, int mediaType, int sizeType,
                                           boolean saveToSandbox, int minCaptureDuration,
                                           int maxCaptureDuration, int camera, String doneButtonLabel) {
        Intent intent = buildUgcIntent(UGC_CAMERA_ACTION, permissionToken, mediaType, sizeType);
        intent.putExtra("minCaptureDuration", minCaptureDuration);
        intent.putExtra("maxCaptureDuration", maxCaptureDuration);
        intent.putExtra("camera", camera);
        // The extra holds the inverse flag: saveToSandbox true sends saveToAlbum false, and the
        // default false sends saveToAlbum true.
        intent.putExtra("saveToAlbum", !saveToSandbox);
        if (!TextUtils.isEmpty(doneButtonLabel)) {
            intent.putExtra("doneButtonLabel", doneButtonLabel);
        }
        return intent;
    }

    // ==================== Validation helpers ====================

    public static boolean containsIgnoreCase(String[] array, String value) {
        // A null array gives false. Null elements are skipped, and a null value never matches
        // because equalsIgnoreCase returns false for null.
        if (array == null) return false;
        for (String s : array) {
            if (s != null && s.equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    // ==================== File path resolution ====================

    /**
     * Read EXIF data from a content:// URI or a file path.
     *
     * @return the ExifInterface, or null on failure
     */
    public static ExifInterface getExifInterface(String path, String livePermissionToken) {
        ExifInterface imageExif;
        try {
            // Content URIs go through a file descriptor only on API 24 and up, where ExifInterface
            // accepts a FileDescriptor; older releases and plain paths use the path constructor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && URLUtil.isContentUrl(path)) {
                ContentResolverProxy proxy = Privacy.createContentResolver(MsiEnvironment.getContext(), livePermissionToken);
                ParcelFileDescriptor pfd = proxy.openFileDescriptor(Uri.parse(path),
                        "r");
                try {
                    imageExif = new ExifInterface(pfd.getFileDescriptor());
                } finally {
                    // Closed in finally, so the descriptor is released whether or not EXIF parsing
                    // throws.
                    pfd.close();
                }
            } else {
                imageExif = new ExifInterface(path);
            }
        } catch (Exception e) {
            // Every exception, including the NullPointerException from a null descriptor, is
            // logged here and turned into a null result.
            MsiLogger.d("chooseImage getExifInterface exception: " + e.getMessage());
            imageExif = null;
        }
        return imageExif;
    }


    /**
     * Copy file from content:// URI or a file path to the temp directory.
     *
     * @return temp file path, "file:" + path when copying fails, or empty string when the source cannot be opened
     */
    public static String resolveFilePath(String path, MsiContext context, String livePhotoPermissionToken) {
        // A null or empty path returns an empty string before any I/O.
        if (TextUtils.isEmpty(path)) return "";
        // The current time in milliseconds, written in hex, names the temp file; a value of 4095
        // ms would give tmp_fff followed by the suffix.
        String tag = Long.toHexString(new Date().getTime());
        InputStream is = null;
        String suffix;
        try {
            // Content URIs are opened as a stream through the privacy proxy, which also supplies
            // the extension. A null proxy or a null stream returns an empty string.
            if (path.startsWith("content://")) {
                ContentResolverProxy mt = Privacy.createContentResolver(MsiEnvironment.getContext(),
                        livePhotoPermissionToken);
                if (mt == null) return "";
                Uri uri = Uri.parse(path);
                is = mt.openInputStream(uri);
                suffix = mt.getFileExtension(uri);
                if (is == null) return "";
            } else {
                // Plain paths are not opened here: is stays null, which later selects the
                // file-to-file copy branch.
                suffix = FileSizeUtils.getFileExtension(path);
            }
        } catch (Exception e) {
            MsiLogger.d("getPath open stream failed: " + e.getMessage());
            // Closes the stream if it was opened before the failure, for example when
            // getFileExtension throws after openInputStream succeeded.
            IoUtils.closeQuietly(is);
            return "";
        }

        // A null suffix leaves the name as tmp_ plus the tag, with no extension.
        String fileName = "tmp_" + tag + (suffix != null ? suffix : "");
        File file = new File(context.getFileProvider().getTempDir(), fileName);
        boolean sucess;
        try {
            if (is != null) {
                sucess = FileSizeUtils.copyStreamToFile(is, file.getAbsolutePath());
            } else {
                // The file copy uses the permission token read from the context's arguments, not
                // the live photo token passed in.
                sucess = FileSizeUtils.copyFile(path, file.getAbsolutePath(), MsiUtils.getPermissionToken(context.getArgs()));
            }
        } finally {
            // The stream is closed even if the copy throws; such an exception is not caught and
            // reaches the caller.
            IoUtils.closeQuietly(is);
        }
        if (sucess) {
            return context.getFileProvider().getTempFilePath(fileName);
        }
        // When the copy fails, the source path is returned with a file: prefix, so the caller gets
        // a reference to the source instead of an empty string.
        return "file:" + path;
    }

    // ==================== Intent validation ====================

    public static Intent resolveActivityIntent(Context context, Intent intent) {
        // A null context gives null. The intent is changed in place to target this app's package
        // before the u0 check; if that check fails the result is null, otherwise it is the same
        // intent object.
        if (context == null) return null;
        intent.setPackage(context.getPackageName());
        if (!com.alipay.sdk.m.c.c_2.u0(context.getPackageManager(), intent)) {
            return null;
        }
        return intent;
    }

    // ==================== Permission request ====================

    /**
     * Callback interface for permission request results.
     */
    public interface MediaPermissionCallback {
        /**
         * Called when the permission request completes (granted = all non-location permissions passed).
         */
        void onResult(boolean granted, boolean hasLocationPermission, int errorCode, String errorMessage);
    }

    /**
     * Report denied permissions to the context.
     *
     * @return first: whether an error was reported; second: whether Media.Location was granted
     */
    public static Pair<Boolean, Boolean> checkPermissionResult(MsiContext context, String[] permissions,
                                                               int[] grantResults) {
        // With a null or empty results array, failed stays true and the pair is (true, true) after
        // one error is reported. With results, failed starts false and turns true at any denied
        // permission other than location.
        boolean failed = true;
        boolean hasLocationPermission;
        if (grantResults != null && grantResults.length != 0) {
            failed = false;
            hasLocationPermission = true;
            for (int i = 0; i < permissions.length; i++) {
                String perm = permissions[i];
                int result = grantResults[i];
                // Only positive result codes count as granted. Zero and negative codes are
                // denials, and the raw code goes to MsiPermissionGuard to build the error.
                boolean granted = result > 0;
                // Media.Location never raises an error here and only sets the second pair value;
                // for example, Camera=1 with Media.Location=-1 gives (false, false).
                if (perm.equals("Media.Location")) {
                    hasLocationPermission = granted;
                } else if (!granted) {
                    // The loop goes on after a denial, so each denied permission reports its own
                    // error and several denials call onError several times.
                    context.onError(MsiPermissionGuard.getErrorCode(result), MsiPermissionGuard.getErrorMessage(result),
                            ApiError.permissionError(59995));
                    failed = true;
                }
            }
        } else {
            context.onError(MsiPermissionGuard.getErrorCode(grantResults), MsiPermissionGuard.getErrorMessage(grantResults),
                    ApiError.permissionError(59995));
            // With no results at all, location is still reported as granted.
            hasLocationPermission = true;
        }
        return new Pair<>(failed, hasLocationPermission);
    }

    /**
     * Request required permissions for media picking.
     * <p>
     * Permission logic:
     * - Camera source: Camera + Storage (unless isAsset) + Microphone (if video, mix or enableLivePhoto)
     * - Album source: Storage.read
     * - Multiple images (count>1): MultiImgPicker
     * - If needLocationPermission: Media.Location
     */
    public static void requestMediaPermissions(final MsiContext context, String sourceType,
                                               String mediaType,
                                               boolean isAsset,
                                               int count,
                                               String livePhotoPermissionToken,
                                               boolean needLocationPermission,
                                               boolean enableLivePhoto,
                                               final MediaPermissionCallback callback) {
        ArrayList<String> perms = new ArrayList<>();
        final boolean usesCamera = isCameraSource(sourceType);
        final boolean needsMic = "video".equalsIgnoreCase(mediaType) ||
                "mix".equalsIgnoreCase(mediaType) || enableLivePhoto;
        // For a camera source with video, not an asset, count 1 and no location, the list is
        // Camera, Storage, Microphone. For an album source with count 3 and location, it is
        // Storage.read, MultiImgPicker, Media.Location.
        if (usesCamera) {
            perms.add("Camera");
            if (!isAsset) perms.add("Storage");
            if (needsMic) perms.add("Microphone");
        } else {
            perms.add("Storage.read");
        }
        if (count > 1) {
            perms.add("MultiImgPicker");
        }
        if (needLocationPermission) {
            perms.add("Media.Location");
        }
        context.requestPermissions(perms.toArray(new String[0]), livePhotoPermissionToken,
                new MsiPermissionGuard.PermissionCallback() {
                    @Override
                    public final void onPermissionResult(String event, String[] permissions, int[] grantResults, String type) {
                        // Null or empty results report a denial with location false. This differs
                        // from checkPermissionResult, which reports location as granted in that
                        // case.
                        if (grantResults == null || grantResults.length == 0) {
                            callback.onResult(false, false,
                                    MsiPermissionGuard.getErrorCode(grantResults),
                                    MsiPermissionGuard.getErrorMessage(grantResults));
                            return;
                        }
                        boolean hasLocationPermission = true;
                        // Stops at the first denied permission other than location and reports it.
                        // A Media.Location entry after that point is not read, so location stays
                        // true in that report. The error code is built from the whole results
                        // array.
                        for (int i = 0; i < permissions.length; i++) {
                            String perm = permissions[i];
                            boolean granted = grantResults[i] > 0;
                            if (perm.equals("Media.Location")) {
                                hasLocationPermission = granted;
                            } else if (!granted) {
                                callback.onResult(false, hasLocationPermission,
                                        MsiPermissionGuard.getErrorCode(grantResults),
                                        MsiPermissionGuard.getErrorMessage(grantResults));
                                return;
                            }
                        }
                        // Reached only when every permission other than location was granted; code
                        // 0 and a null message mean success.
                        callback.onResult(true, hasLocationPermission, 0, null);
                    }
                });
    }

    // ==================== composite intent builders ====================

    public static Intent buildChooseImageIntent(android.content.Context context,
                                                ChooseImageParam param,
                                                String sourceType,
                                                String permissionToken) {
        // compute sizeType flag
        int sizeType = 0;
        // The sizeType flag is 0 when both or neither of original and compressed are listed, or
        // when the list is null or empty; it is 1 for original only and 2 for compressed only.
        // Matching ignores case, so ["Compressed"] gives 2.
        java.util.List<String> sizeTypeList = param.sizeType;
        if (sizeTypeList != null && !sizeTypeList.isEmpty()) {
            boolean hasOrig = false;
            boolean hasComp = false;
            for (String s : sizeTypeList) {
                if (s == null) continue;
                if ("original".equalsIgnoreCase(s)) hasOrig = true;
                else if ("compressed".equalsIgnoreCase(s)) hasComp = true;
            }
            if (hasOrig && hasComp) sizeType = 0;
            else if (hasOrig) sizeType = 1;
            else if (hasComp) sizeType = 2;
        }
        // _mt is optional; when it is absent, saveToSandbox is false and the camera intent gets
        // saveToAlbum true.
        boolean saveToSandbox = param._mt != null && param._mt.saveToSandbox;
        if (MediaPickerHelper.isCameraSource(sourceType)) {
            boolean enableLivePhoto = param.enableLivePhoto;
            // The camera intent uses media type 1, passes 0 for min duration, max duration and
            // camera, and ignores count and preselection.
            Intent intent = MediaPickerHelper.buildCameraIntent(permissionToken, 1, sizeType,
                    saveToSandbox, 0, 0, 0, param.doneButtonLabel);
            intent.putExtra("enableLivePhoto", enableLivePhoto);
            return MediaPickerHelper.resolveActivityIntent(context, intent);
        }
        // A count of zero or less becomes 1.
        int count = param.count > 0 ? param.count : 1;
        boolean enableLivePhoto = param.enableLivePhoto;
        Intent intent = MediaPickerHelper.buildAlbumIntent(permissionToken, 1, sizeType, count, 0, 0,
                param.doneButtonLabel);
        intent.putExtra("enableLivePhoto", enableLivePhoto);
        // The identifiers are copied into a new ArrayList because putStringArrayListExtra takes an
        // ArrayList; an absent or empty list adds no extra.
        if (param._mt != null && param._mt.selectedIdentifiers != null &&
                !param._mt.selectedIdentifiers.isEmpty()) {
            intent.putStringArrayListExtra("preSelectedIdentifiers",
                    new java.util.ArrayList<String>(param._mt.selectedIdentifiers));
        }
        return MediaPickerHelper.resolveActivityIntent(context, intent);
    }

    public static Intent buildChooseMediaIntent(android.content.Context context,
                                                ChooseMediaParam param,
                                                String sourceType,
                                                String permissionToken,
                                                String bundleId) {
        // maxDuration is clamped to the range 3 to 180: 0 becomes 3, 60 stays 60 and 300 becomes
        // 180.
        int maxDuration = Math.max(param.maxDuration, 3);
        if (maxDuration > 180) {
            maxDuration = 180;
        }

        // Only the flag from getMediaTypeInfo is used: {"image"} gives 1, and a null array or two
        // entries give 0.
        int mediaType = MediaPickerHelper.getMediaTypeInfo(param.mediaType).first;
        // An exact, case-sensitive match: only "front" selects 1, and any other value, including
        // null, selects 0.
        int camera = "front".equals(param.camera) ? 1 : 0;
        int sizeType = 0;
        String[] sizeTypeArray = param.sizeType;
        // Same sizeType mapping as in buildChooseImageIntent, but over an array and through
        // containsIgnoreCase.
        if (sizeTypeArray != null && sizeTypeArray.length != 0) {
            boolean hasOriginal = MediaPickerHelper.containsIgnoreCase(sizeTypeArray, "original");
            boolean hasCompressed = MediaPickerHelper.containsIgnoreCase(sizeTypeArray, "compressed");
            if (hasOriginal && hasCompressed) {
                sizeType = 0;
            } else if (hasOriginal) {
                sizeType = 1;
            } else if (hasCompressed) {
                sizeType = 2;
            }
        }

        boolean saveToSandbox = param._mt != null && param._mt.saveToSandbox;

        Intent intent;
        if (MediaPickerHelper.isCameraSource(sourceType)) {
            // Camera source
            boolean enableLivePhoto = param.enableLivePhoto;
            int videoResolution = 0;
            // Only "high", in any case, sets videoResolution to 1; any other value, including
            // null, leaves 0.
            if ("high".equalsIgnoreCase(param.resolution)) {
                videoResolution = 1;
            }

            // The min capture duration is always 0 and the max is the clamped maxDuration.
            intent = MediaPickerHelper.buildCameraIntent(permissionToken, mediaType, sizeType, saveToSandbox, 0, maxDuration, camera, param.doneButtonLabel);
            intent.putExtra("enableLivePhoto", enableLivePhoto);
            intent.putExtra("videoResolution", videoResolution);
        } else {
            // Album source
            int maxMediaCount = param.count > 0 ? param.count : 9;
            boolean enableLivePhoto = param.enableLivePhoto;

            intent = MediaPickerHelper.buildAlbumIntent(permissionToken, mediaType, sizeType, maxMediaCount, 0, maxDuration, param.doneButtonLabel);
            intent.putExtra("enableLivePhoto", enableLivePhoto);
        }

        // Add bundleId if present
        if (!TextUtils.isEmpty(bundleId)) {
            // bundleId is added for both sources, but only when it is non-empty.
            intent.putExtra("bundleId", bundleId);
        }

        return MediaPickerHelper.resolveActivityIntent(context, intent);
    }

    public static Intent buildChooseVideoIntent(android.content.Context context,
                                                @NonNull ChooseVideoParam param,
                                                String sourceType,
                                                String permissionToken) {
        // A maxDuration of zero or less defaults to 60, with no upper clamp in this method.
        int maxDur = param.maxDuration > 0 ? param.maxDuration : 60;
        int camera = "front".equals(param.camera) ? 1 : 0;
        // compressed true gives size flag 2 and false gives 1, so flag 0 never occurs here.
        int sizeTypeFlag = param.compressed ? 2 : 1;
        boolean saveToSandbox = param._mt != null && param._mt.saveToSandbox;

        if (MediaPickerHelper.isCameraSource(sourceType)) {
            // A negative minDuration is raised to 0 here and in the album branch.
            Intent intent = MediaPickerHelper.buildCameraIntent(permissionToken, 2, sizeTypeFlag,
                    saveToSandbox, Math.max(param.minDuration, 0), maxDur, camera,
                    param.doneButtonLabel);
            int resolution = 0;
            // Resolution comes from _mt.videoResolution rather than from a top-level field, and
            // stays 0 when _mt is absent.
            if (param._mt != null && "high".equalsIgnoreCase(param._mt.videoResolution)) {
                resolution = 1;
            }
            intent.putExtra("videoResolution", resolution);
            return MediaPickerHelper.resolveActivityIntent(context, intent);
        }
        // Album video picking is limited to one item with media type 2.
        Intent intent = MediaPickerHelper.buildAlbumIntent(permissionToken, 2, sizeTypeFlag, 1,
                Math.max(param.minDuration, 0), maxDur, param.doneButtonLabel);
        return MediaPickerHelper.resolveActivityIntent(context, intent);
    }

    // ==================== Preview ====================

    /**
     * Build preview intent and decide whether to use direct activity intent or URL-based jump.
     */
    public static void previewMedia(MsiContext context, JSONArray mediaData, int index, boolean enableLivePhoto) {
        // Tries two routes in order, a direct intent inside this app and then a deep link, and
        // reports an error if neither is accepted. onSuccess fires right after the activity
        // starts, with request code -1, without waiting for any result.
        Intent intent = new Intent();
        intent.setPackage(MsiEnvironment.getContext().getPackageName());
        intent.putExtra("from", 5);
        intent.putExtra("index", index);
        intent.putExtra("media_data", mediaData.toString());
        intent.putExtra("enableLivePhoto", enableLivePhoto);

        if (MsiEnvironment.getPreviewConfig() == null || TextUtils.isEmpty(null)) {
            intent.setAction(UGC_MEDIA_PREVIEW_ACTION);
        } else {
            intent.setAction(null);
        }

        PackageManager pm = MsiEnvironment.getContext().getPackageManager();
        // If the u0 check passes for the direct intent, the preview starts and the method returns.
        if (com.alipay.sdk.m.c.c_2.u0(pm, intent)) {
            context.startActivityForResult(intent, -1);
            context.onSuccess(null);
            return;
        }

        // The string read from the app info provider picks the deep-link scheme. With no provider
        // it stays empty, which selects the last scheme.
        String authority = "";
        AppInfoProvider appInfoProvider = MsiEnvironment.getAppInfoProvider();
        if (appInfoProvider != null) {
            authority = appInfoProvider.getAppVersion();
        }
        String sch = "";
        if (TextUtils.equals("waimai", authority)) {
            sch = "waimaiapp://waimai.example";
        } else if (TextUtils.equals("Nova", authority) || TextUtils.equals("dianping_lite", authority)) {
            sch = "reviewapp://waimai.review.example";
        } else {
            sch = "mainapp://www.mainapp.example";
        }
        String path = TextUtils.equals(sch, "waimai") ? "UGCReview/video" : "takeout/UGCReview/video";
        // The deep link carries the same from, index and media data values as query parameters,
        // with theme fixed at 0. appendQueryParameter encodes the media JSON as a query value.
        Uri uri = Uri.parse(sch)
                .buildUpon()
                .appendEncodedPath(path)
                .appendQueryParameter("from",
                        String.valueOf(5))
                .appendQueryParameter("index", String.valueOf(index))
                .appendQueryParameter("media_data", mediaData.toString())
                .appendQueryParameter("theme", String.valueOf(0))
                .build();
        Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, uri);
        if (com.alipay.sdk.m.c.c_2.u0(pm, deepLinkIntent)) {
            context.startActivityForResult(deepLinkIntent, -1);
            context.onSuccess(null);
            return;
        }

        // Reached only when neither route is accepted: reports code 500 with service error 20003.
        context.onError(500, "API not found, host need to import takeout-library dependencies", ApiError.serviceError(20003));
    }

    /**
     * Parse chosen media result intent into MediaItem list.
     */
    public static List<MediaItem> parseMediaList(Intent result) {
        // A null intent, a missing or empty mediaList, or malformed JSON each give an immutable
        // empty list, so callers must not add to the result.
        if (result == null) return Collections.emptyList();
        String raw = result.getStringExtra("mediaList");
        if (TextUtils.isEmpty(raw)) return Collections.emptyList();
        try {
            JSONArray items = new JSONArray(raw);
            List<MediaItem> list = new ArrayList<>(items.length());
            for (int i = 0; i < items.length(); i++) {
                // Entries that are not objects become null through optJSONObject, and entries
                // without localPath are dropped by parseMediaItem, so the list can be shorter than
                // the array.
                MediaItem item = parseMediaItem(items.optJSONObject(i));
                if (item != null) list.add(item);
            }
            return list;
        } catch (JSONException e) {
            MsiLogger.d("parseMediaList failed: " + e.getMessage() + ", raw=" + raw);
            return Collections.emptyList();
        }
    }

    // ==================== JSON result parsing ====================

    @Nullable
    public static MediaItem parseMediaItem(@Nullable JSONObject item) {
        if (item == null) return null;
        MediaItem media = new MediaItem();
        // -1 表示字段缺失
        media.mediaType = item.optInt("mediaType", -1);
        // Missing string fields become empty strings rather than null, and missing numeric fields
        // become 0, except mediaType.
        media.localIdentifier = item.optString("localIdentifier");
        media.localPath = item.optString("localPath");
        // localPath is the only required field: an item without it is dropped, even though the
        // earlier fields were already read.
        if (TextUtils.isEmpty(media.localPath)) return null;
        media.fileSize = item.optLong("fileSize");
        media.width = item.optInt("width");
        media.height = item.optInt("height");
        media.duration = item.optInt("duration");
        media.videoCoverPath = item.optString("videoCoverPath");
        item.optString("videoCoverId");
        boolean isLivePhoto = item.optBoolean("isLivePhoto");
        // livePhotoData is filled only when isLivePhoto is true and the nested object exists;
        // otherwise it stays null.
        if (isLivePhoto) {
            JSONObject livePhotoData = item.optJSONObject("livePhotoData");
            if (livePhotoData != null) {
                LivePhotoData photoData = new LivePhotoData();
                photoData.liveVideoWidth = livePhotoData.optInt("liveVideoWidth");
                photoData.liveVideoHeight = livePhotoData.optInt("liveVideoHeight");
                photoData.liveVideoDuration = livePhotoData.optInt("liveVideoDuration");
                photoData.liveVideoLocalPath = livePhotoData.optString("liveVideoLocalPath");
                photoData.liveVideoFileSize = livePhotoData.optLong("liveVideoFileSize");
                media.livePhotoData = photoData;
            }
        }
        return media;
    }

    // ==================== internal helpers ====================

    /**
     * Map requested media types to (mediaType flag, name): 0 = mix, 1 = image, 2 = video.
     */
    public static Pair<Integer, String> getMediaTypeInfo(String[] mediaTypes) {
        // A null array, any "mix" entry or more than one entry gives (0, mix). A single "image"
        // gives (1, image). Anything else, including an empty array or an unknown single value,
        // falls through to (2, video).
        if (mediaTypes == null || containsIgnoreCase(mediaTypes, "mix") || mediaTypes.length > 1) {
            return new Pair<>(0, "mix");
        }
        if (containsIgnoreCase(mediaTypes, "image")) {
            return new Pair<>(1, "image");
        }
        return new Pair<>(2, "video");
    }

    public static boolean isCameraSource(String sourceType) {
        // The match ignores case; null or any other value is treated as an album source by the
        // callers.
        return "camera".equalsIgnoreCase(sourceType);
    }

    /**
     * A plain holder filled by parseMediaItem. localPath is never empty in items it returns, and
     * livePhotoData is null unless the item was a live photo with nested data.
     */
    public static final class MediaItem {
        public String localIdentifier;
        public long fileSize;
        public int duration;
        public String localPath;
        public String videoCoverPath;
        // -1 表示 JSON 字段缺失
        public int mediaType;
        public int width;
        public int height;
        public LivePhotoData livePhotoData;
    }

}
