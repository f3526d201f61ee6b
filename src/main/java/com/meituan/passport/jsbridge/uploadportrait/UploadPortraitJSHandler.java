/*
 * Handles a web-page bridge call that replaces the user's portrait, either by taking a camera
 * photo or by picking an image from the gallery. exec reads the "action" argument and checks the
 * camera or storage-read permission through the privacy guard, then launches the camera or the
 * picker for a result. onActivityResult matches the returned request code. A camera photo has its
 * orientation fixed on a background task before it goes to the system crop activity, and the crop
 * output is handed to a CropImageLoader whose outcome reaches the page through uploadListener.
 * Each launch stores a fresh random base in curRequest and base plus a step offset in
 * mRequestCode, and most failures end in onJSFail with a negative error code.
 */
package com.meituan.passport.jsbridge.uploadportrait;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.m.u.b_2;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.facebook.react.uimanager.u;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageGroup;
import com.meituan.android.privacy.aop.PrivacyHookHelper;
import com.meituan.android.privacy.interfaces.CameraController;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.PermissionResultListener;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.utils.FileUriUtils;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;
import com.sankuai.common.utils.FileUtils;
import com.sankuai.common.utils.TimestampFormatter;
import com.sankuai.meituan.android.knb.bean.KNBJsErrorInfo;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;

public class UploadPortraitJSHandler extends BaseJsHandler {
    /**
     * Extra keys read by the system crop activity that startPhotoCrop launches.
     */
    private static final String EXTRA_INTENT_KEY_RETURN_DATA = "return-data";

    private static final String EXTRA_INTENT_KEY_MEDIA_OUTPUT = "output";

    private static final String EXTRA_INTENT_KEY_CROP = "crop";
    /**
     * Values matched against the "action" argument in exec; popTipDialog also uses them to choose
     * which cancel message to send.
     */
    public final String ACTION_TAKE_PHOTO = "takePhoto";
    public final String ACTION_SELECT_PHOTO = "selectPhoto";
    /**
     * Step offsets added to the random base code. onActivityResult subtracts curRequest to learn
     * which step returned: with base 9123, a camera launch uses 9128, and 9128 − 9123 = 5 selects
     * the photo branch.
     */
    private final int PHOTO_REQUEST = 5;
    private final int PIC_REQUEST = 6;
    private final int CROP_REQUEST = 7;

    private static final String EXTRA_INTENT_KEY_ASPECT_X = "aspectX";
    private static final String EXTRA_INTENT_KEY_ASPECT_Y = "aspectY";
    private static final String EXTRA_INTENT_KEY_OUTPUT_X= "outputX";
    private static final String EXTRA_INTENT_KEY_OUTPUT_Y = "outputY";
    private static final String EXTRA_INTENT_KEY_SCALE = "scale";
    private static final String EXTRA_INTENT_KEY_SCALE_UP = "scaleUpIfNeeded";
    private static final String EXTRA_INTENT_KEY_OUTPUT_FORMAT = "outputFormat";
    private static final String CROP_IMAGE_DATA = "data";
    /**
     * Token passed with every "Storage.read" check and request.
     */
    public static final String STORAGE_READ_TOKEN = "pt-b1e231683c593300";

    /**
     * Request code for the app-settings screen. Launched codes fall in 9005–10006, so
     * onActivityResult never matches this value against mRequestCode and ignores the settings
     * result.
     */
    private static final int REQUEST_CODE_PERMISSION_CAMER_FOR_PHOTO = 1;

    /**
     * Base code drawn by getRequestCode for the latest launch; subtracted from the returned code
     * to find the step.
     */
    private int curRequest;
    /**
     * Full code of the latest launch; any result with a different code is dropped. It is static,
     * so every instance of this handler shares it.
     */
    private static int mRequestCode;

    /**
     * Crop output location set by ensureImageUrl before each crop launch; read back when the crop
     * result carries no usable data.
     */
    private Uri imageUri;
    /**
     * Camera output URI, static and created lazily by getPhotoUrl. It is kept until the photo is
     * processed, or until a capture does not return OK on API levels above M.
     */
    private static Uri photoUri;
    private static final int REQ_WIDTH = 120;
    private static final int REQ_HEIGHT = 120;
    private static final String CAMERA_TOKEN = "pt-4fd8d6f03c0541ff";
    // ProgressDialog for waiting
    public ProgressDialog progressDialog;
    /**
     * Formats the current time into the file names used for camera, crop and copied images.
     */
    private static final TimestampFormatter DATE_FORMAT = new TimestampFormatter();
    /**
     * Set to true when the permission check returned -7 before the request; on denial, true means
     * a plain -5 failure instead of the settings dialog.
     */
    private boolean isShowCameraRationale;
    private boolean isShowReadStorageRationale;
    /**
     * Every base code handed out since the last onDestroy, so getRequestCode never repeats one
     * while the set is populated.
     */
    private static final HashSet<Integer> sRequestCodes = new HashSet<>();


    /**
     * Listener given to each CropImageLoader. A failure goes to onJSFail with the loader's own
     * code and message; a success sends an empty JS callback and then reports the success to the
     * privacy hook.
     */
    private CropImageLoader.PortraitCallback uploadListener = new PortraitResultHandler() {

        @Override
        public void onFailure(int responseCode, String responseMsg) {
            onJSFail(responseCode, responseMsg);
        }

        @Override
        public void onSuccess() {
            jsCallback();
            PrivacyHookHelper.reportChangePortraitSuccess();
        }
    };

    @Override
    public void exec() {


        // Every step needs a host Activity to launch intents, so a missing host fails at once with
        // -4.
        Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity == null) {
            onJSFail(-4,
                    Utils.getString(R.string.passport_tips_io_error));
            return;
        }
        // The action is null when there is no bean or no args, and "" when the key is absent; both
        // cases fall through to the -2 failure.
        String action = jsBean() != null && jsBean().argsJson != null ? jsBean().argsJson.optString("action", "") : null;
        if (TextUtils.equals(ACTION_TAKE_PHOTO, action)) {
            getFromPhotoWithPermission();

        } else if (TextUtils.equals(ACTION_SELECT_PHOTO, action)) {
            getFromPicWithPermission();
        } else {
            onJSFail(-2, activity.getString(R.string.passport_tips_io_error));
        }
    }

    /**
     * Opens the camera through the privacy API only as a probe and releases it straight away. Any
     * Throwable means unavailable, and a null controller still counts as enabled.
     */
    private boolean isCameraEnable() {
        CameraController vc;
        try {
            vc = Privacy.createCamera(CAMERA_TOKEN, 0);
        } catch (Throwable e) {
            return false;
        }
        if (vc != null) {
            vc.release();
        }
        return true;
    }

    private void getFromPhotoWithPermission() {

        final Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity == null) {
            onJSFail(-4, Utils.getString(R.string.passport_tips_io_error));
            b_2.y("getFromPhotoWithPermission", "activity is null", "");
            return;
        }
        IPermissionGuard permissionGuard = Privacy.createPermissionGuard();
        if (permissionGuard == null) {
            onJSFail(-4, activity.getString(R.string.passport_tips_io_error));
            b_2.y("getFromPhotoWithPermission", "IPermissionGuard is null", "");
            return;
        }
        // A positive result means already granted; anything else leads to a request through the
        // guard.
        int result = permissionGuard.checkPermission(activity, "Camera", CAMERA_TOKEN);
        b_2.t("getFromPhotoWithPermission", "%b", result);
        if (result > 0) {
            getFromPhoto();
        } else {
            // Recorded before the request, because the value checked after a denial must reflect
            // the state from before the user answered.
            isShowCameraRationale = result ==  -7 ? true : false;
            b_2.t("getFromPhotoWithPermission", "%b", isShowCameraRationale);
            permissionGuard.requestPermission(activity, "Camera", CAMERA_TOKEN, new PermissionResultListener() {
                @Override
                public void onResult(String permission, int resultCode) {
                    b_2.t("getFromPhotoWithPermission", "%s %d", "Camera", resultCode);
                    // The request callback treats zero and above as granted, while the initial
                    // check needed a value above zero.
                    if (resultCode >= 0) {
                        getFromPhoto();
                    } else {
                        //拒绝
                        if (!isShowCameraRationale) {
                            popTipDialog(activity, activity.getString(R.string.passport_no_camera_permission), ACTION_TAKE_PHOTO);
                        } else {
                            onJSFail(-5, activity.getString(R.string.passport_cancel_take_picture));
                        }
                    }
                }
            });
        }


    }

    private void getFromPhoto() {

        final Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity == null) {
            onJSFail(-4, Utils.getString(R.string.passport_tips_io_error));
            b_2.y("getFromPhoto", "activity is null", "");
            return;
        }

        // Fails with -7 when the camera probe fails, even though the permission was granted.
        if (isCameraEnable()) {
            Uri uri = getPhotoUrl();
            if (uri == null) {
                b_2.y("getFromPhoto", "uri is null", "");
                onJSFail(-6, activity.getString(R.string.passport_failed_to_open_camera));
                return;
            }
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);

            // With EXTRA_OUTPUT set, the camera writes the full image to this URI. For that reason
            // onActivityResult reads getPhotoUrl again rather than the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            try {
                b_2.y("getFromPhoto", " startActivity with uri:  ", uri.toString());
                // The base must be stored before mRequestCode is built from it, because
                // onActivityResult needs both values to recover the offset.
                curRequest = getRequestCode();
                mRequestCode = curRequest + PHOTO_REQUEST;
                activity.startActivityForResult(intent, mRequestCode);
            } catch (Exception e) {
                b_2.y("getFromPhoto", "start Intent failed: ", e.getMessage());
                onJSFail(-6, activity.getString(R.string.passport_failed_to_open_camera));
            }
        } else {
            onJSFail(-7, activity.getString(R.string.passport_camera_permission_denied_msg));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results for other requests, including the settings screen and launches made by
        // other handlers.
        if (requestCode != mRequestCode) {
            return;
        }
        b_2.t("onActivityResult", "requestCode %d resultCode %d data %s", requestCode, resultCode, data == null ? "" : data.toString());
        final Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity == null) {
            onJSFail(-4, Utils.getString(R.string.passport_tips_io_error));
            return;
        }

        Uri uri = null;
        // The offset left after subtracting the base selects the step: 5 camera, 6 picker, 7 crop.
        if (requestCode - curRequest == PHOTO_REQUEST) {
            // Returns the same cached photoUri the camera wrote to, because photoUri has not been
            // cleared yet.
            uri = getPhotoUrl();
            if (resultCode == Activity.RESULT_OK) {
                if (uri != null) {
                    progressCameraPhoto(uri);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                onJSFail(-5, activity.getString(R.string.passport_cancel_take_picture));
            }

            // 拍照未成功时清除缓存的 photoUri，下次重新创建
            if (uri != null && resultCode != Activity.RESULT_OK && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                photoUri = null;
            }

        } else if (requestCode - curRequest == PIC_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The picker returns the chosen image's URI as the intent data; cropImage
                    // ignores a null URI.
                    uri = data.getData();
                    cropImage(uri);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                onJSFail(-5, activity.getString(R.string.passport_cancel_select_photo));
            }
        } else if (requestCode - curRequest == CROP_REQUEST) {
            // Sources of the crop result are tried in order: the data URI, then the action string
            // parsed as a URI, then a "data" Bitmap extra. The first one found is handed to a
            // CropImageLoader and the method returns.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    b_2.y("onActivityResult", "cropImage result: data=" + data.getData() + ", action: " + data.getAction(), "");
                    if (data.getData() != null) {
                        PluginRegistry.getInstance().getImageLoader().loadWithAdapter(data.getData().toString(), new CropImageLoader((FragmentActivity)activity, uploadListener));
                        return;
                    } else if (!TextUtils.isEmpty(data.getAction())) {
                        Uri imageUri = Uri.parse(data.getAction());
                        PluginRegistry.getInstance().getImageLoader().loadWithAdapter(imageUri.toString(), new CropImageLoader((FragmentActivity)activity, uploadListener));
                        return;
                    } else if (data.getExtras() != null) {
                        Bitmap bitmap = data.getExtras().getParcelable(CROP_IMAGE_DATA);
                        b_2.y("UploadPortraitJSHandler.onActivityResult", "data.getExtras() is not null", "bitmap is " + (bitmap == null));
                        if (bitmap != null) {
                            new CropImageLoader((FragmentActivity) activity, uploadListener).onSuccess(bitmap);
                            return;
                        }
                    }
                }
                // 如果从系统拿不到数据，那么就用预存的 rawUri
                if (imageUri != null && isFileExist(imageUri)) {
                    PluginRegistry.getInstance().getImageLoader().loadWithAdapter(imageUri.toString(), new CropImageLoader((FragmentActivity) activity, uploadListener));
                } else {
                    // The sub-codes are checked in order so the page can tell why the fallback
                    // failed: -51 no crop URI was prepared, -52 the result intent was null, -53
                    // the prepared file is missing.
                    if (imageUri == null) {
                        onJSFail(-51, "裁剪图片加载失败");
                    } else if (data == null) {
                        onJSFail(-52, "裁剪图片加载失败");
                    } else if (!isFileExist(imageUri)) {
                        onJSFail(-53, "裁剪图片加载失败");
                    } else {
                        onJSFail(-54, "裁剪图片加载失败");
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                onJSFail(-5, activity.getString(R.string.passport_cancel_crop_picture));
            }
        }
    }

    private void getFromPicWithPermission() {
        final Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity == null) {
            onJSFail(-4, Utils.getString(R.string.passport_tips_io_error));
            b_2.y("getFromPicWithPermission", "activity is null", "");
            return;
        }
        final IPermissionGuard permissionGuard = Privacy.createPermissionGuard();
        if (permissionGuard == null) {
            onJSFail(-4, activity.getString(R.string.passport_tips_io_error));
            b_2.y("getFromPicWithPermission", "IPermissionGuard is null", "");
            return;
        }
        // The storage flow mirrors the camera flow, but a denial goes through
        // storagePermissionDenied, which checks the permission a second time.
        int code = permissionGuard.checkPermission(activity, "Storage.read", STORAGE_READ_TOKEN);
        boolean granted = code > 0;
        b_2.y("getFromPicWithPermission", "Storage.read code: " + code, "");
        if (granted) {
            getFromPic();
        } else {
            isShowReadStorageRationale = code ==  -7 ? true : false;
            permissionGuard.requestPermission(activity, "Storage.read", STORAGE_READ_TOKEN, (permission, result) -> {
                // The callback logs both the request result and a fresh check; a result of zero or
                // above counts as granted.
                b_2.y("getFromPicWithPermission", " request permission Storage.read with " + STORAGE_READ_TOKEN + ", return code: " + result + " " + permissionGuard.checkPermission(activity, "Storage.read", STORAGE_READ_TOKEN), "");
                if (result >= 0) {
                    getFromPic();
                } else {
                    storagePermissionDenied();
                }
            });
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private void getFromPic() {
        final Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity == null) {
            onJSFail(-4, Utils.getString(R.string.passport_tips_io_error));
            b_2.y("getFromPic", "activity is null", "");
            return;
        }
        // ACTION_PICK on the external images collection; a device with no app to handle it fails
        // with -9.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            b_2.y("getFromPhoto", "startImageChoose", "");
            curRequest = getRequestCode();
            mRequestCode = curRequest + PIC_REQUEST;
            activity.startActivityForResult(photoPickerIntent, mRequestCode);
        } catch (ActivityNotFoundException e) {
            onJSFail(-9, activity.getString(R.string.passport_group_gallery_not_found));
        }
    }

    /**
     * Runs after the storage request is denied and checks the permission again. A -7 either before
     * the request or now means a plain -5 cancel; when neither check returned -7, the settings
     * dialog is shown instead.
     */
    private void storagePermissionDenied() {
        final Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity == null) {
            onJSFail(-4, Utils.getString(R.string.passport_tips_io_error));
            b_2.y("storagePermissionDenied", "activity is null", "");
            return;
        }

        final IPermissionGuard permissionGuard = Privacy.createPermissionGuard();
        if (permissionGuard == null) {
            b_2.y("getFromPhoto", "IPermissionGuard is null", "");
            return;
        }
        int code = permissionGuard.checkPermission(activity, "Storage.read", STORAGE_READ_TOKEN);
        b_2.t("storagePermissionDenied", "denied permission, %d", code);
        boolean shouldShowRequestPermissionRationale = code == -7 ? true : false;

        if (isShowReadStorageRationale || shouldShowRequestPermissionRationale) {
            onJSFail(-5, activity.getString(R.string.passport_cancel_select_photo));
        } else {
            popTipDialog(activity, activity.getString(R.string.passport_no_read_photo_gallery_permission), ACTION_SELECT_PHOTO);
        }
    }

    /**
     * Shows a non-cancelable dialog, so the user must press a button. The positive button opens
     * this package's app-details settings screen; the negative button fails with -5 and the cancel
     * message that matches the action.
     */
    private void popTipDialog(Activity activity, String title, String action) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The shrunk AlertController.AlertParams fields (not public in appcompat) are the
        // library's AlertDialog.Builder: cancelable k, title f, buttons g/h and i/j.
        AlertDialog.Builder dialogParams = new AlertDialog.Builder(activity, R.style.passport_upload_portrait_dialog);
        dialogParams.setCancelable(false);
        dialogParams.setTitle(title);
        dialogParams.setPositiveButton(activity.getString(R.string.passport_group_permission_btn_ok), (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, REQUEST_CODE_PERMISSION_CAMER_FOR_PHOTO);
        });
        dialogParams.setNegativeButton(activity.getString(R.string.passport_group_permission_btn_cancel), (dialog, which) -> {
            if (TextUtils.equals(ACTION_TAKE_PHOTO, action)) {
                onJSFail(-5, activity.getString(R.string.passport_cancel_take_picture));
            } else {
                onJSFail(-5, activity.getString(R.string.passport_cancel_select_photo));
            }
        });
        // Checks again before showing, because the activity may have started finishing while the
        // builder was set up.
        if (!activity.isFinishing()) {
            dialogParams.create().show();
        }
    }

    // Picks a random request code in [9000, 10000) that has not been handed out yet
    private int getRequestCode() {
        // Draws from 0–999 and redraws while the code is taken; for example, a first draw of 123
        // records and returns 9123.
        int random = new Random().nextInt(1000);
        while (sRequestCodes.contains(1000 * 9 + random)) {
            random = new Random().nextInt(1000);
        }
        sRequestCodes.add(1000 * 9 + random);
        return 1000 * 9 + random;
    }



    /**
     * From API 24 on, FileUriUtils checks the URI; below that, the scheme-specific part is passed
     * to FileUtils as a path.
     */
    public static boolean isFileExist(Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileUriUtils.isUriFileExist(uri);
        }
        return FileUtils.fileExists(uri.getSchemeSpecificPart());
    }



    /**
     * A null URI is logged and nothing is launched, so no callback follows.
     */
    private void cropImage(Uri imgUrl) {
        b_2.y("cropImage",
                " cropImage imgPath=" + (imgUrl == null ? "null" : imgUrl.toString()), "");

        if (imgUrl != null) {
            startPhotoCrop(imgUrl);
        }
    }


    /**
     * Returns without a callback when the URI is null or the activity is gone.
     */
    private void progressCameraPhoto(final Uri srcImgUri) {
        final Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (srcImgUri == null || activity == null || activity.isFinishing()) {
            return;
        }

        // process runs fixOrientation on the worker thread. onProcessed then starts the crop,
        // clears photoUri so the next capture gets a new file, and dismisses the progress dialog,
        // but only while the activity is still alive.
        PortraitUploadTask portraitUploadTask = new PortraitUploadTask(new PortraitTaskHandler() {
            @Override
            public void process() {
                PortraitImageUtils.fixOrientation(srcImgUri);
            }

            @Override
            public void onProcessed() {
                if (!activity.isFinishing()) {
                    cropImage(srcImgUri);
                    photoUri = null;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
        // The dialog is indeterminate and can be canceled with back but not by an outside touch;
        // its cancel listener receives the task.
        progressDialog = ProgressDialog.show(activity,
                activity.getString(R.string.passport_pic_processing),
                null, true, true,  new UploadPortraitJSHandler$TaskCancelListener(portraitUploadTask));
        progressDialog.setCanceledOnTouchOutside(false);
        portraitUploadTask.execute();
    }


    /**
     * From API 24 on, a content URI that FileUriUtils cannot find as a file is copied into a local
     * file first, and that file's URI is cropped instead. Before Q the copy has no ".jpg" suffix.
     * A failed copy ends with -4 and no crop.
     */
    private void startPhotoCrop(Uri imageUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // content uri 不可直接访问时，先复制到本地文件再裁剪
            if ("content".equals(imageUri.getScheme())) {
                if (!FileUriUtils.isUriFileExist(imageUri)) {
                    try {
                        File file = getOutputMediaFile(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ?
                                DATE_FORMAT.formatDate(new Date()) :
                                DATE_FORMAT.formatDate(new Date()) + ".jpg");
                        FileUriUtils.copyUriToFile(imageUri, file);
                        imageUri = FileUriUtils.getUriForFile(file);
                    } catch (Exception e) {
                        b_2.y("startPhotoCrop ", ", e =" + e.getMessage(), e.getCause() != null ? e.getCause().getMessage() : "");
                        onJSFail(-4, Utils.getString(R.string.passport_tips_io_error));
                        return;
                    }
                }
            }
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        // Requests a square crop scaled to 360 by 360, enlarged if the source is smaller.
        intent.putExtra(EXTRA_INTENT_KEY_CROP, "true");
        intent.putExtra(EXTRA_INTENT_KEY_ASPECT_X, 1);
        intent.putExtra(EXTRA_INTENT_KEY_ASPECT_Y, 1);
        intent.putExtra(EXTRA_INTENT_KEY_OUTPUT_X, 360);
        intent.putExtra(EXTRA_INTENT_KEY_OUTPUT_Y, 360);
        intent.putExtra(EXTRA_INTENT_KEY_SCALE, true);
        intent.putExtra(EXTRA_INTENT_KEY_SCALE_UP, true);

        // The bitmap comes back in the result only when Utils allows it and the API level is 30 or
        // higher; otherwise the crop writes to EXTRA_OUTPUT.
        if (Utils.isReturnCropDataSupported() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent.putExtra(EXTRA_INTENT_KEY_RETURN_DATA, true);
        } else {
            intent.putExtra(EXTRA_INTENT_KEY_RETURN_DATA, false);
        }

        // Creates a new output URI for each crop; onActivityResult falls back to it when the
        // result has no data.
        ensureImageUrl();
        b_2.y("startPhotoCrop", " startPhotoCrop: imageUri=" + this.imageUri, "");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.imageUri);
        intent.putExtra(EXTRA_INTENT_KEY_OUTPUT_FORMAT, Bitmap.CompressFormat.JPEG.toString());
        // Grant flags apply to the intent's data and ClipData URIs, so putting the output URI in
        // ClipData gives the crop app read and write access to both the source and the output.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, this.imageUri));
        Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity != null) {
            try {
                curRequest = getRequestCode();
                mRequestCode = curRequest + CROP_REQUEST;
                activity.startActivityForResult(intent, mRequestCode);
            } catch (Exception e) {
                b_2.y("startPhotoCrop", ", e =" + e.getMessage(), e.getCause() != null ? e.getCause().getMessage() : "");
            }
        }
    }


    private Uri getOutputMediaFileUri() {
        File f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            f = getOutputMediaFile(DATE_FORMAT.formatDate(new Date()) + ".jpg");
        } else {
            f = getOutputMediaFile(DATE_FORMAT.formatDate(new Date()));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileUriUtils.getUriForFile(f);
        } else {
            return f == null ? null : Uri.fromFile(f);
        }
    }

    /**
     * Returns null when the u.u() check fails or when the storage directory cannot be created.
     * Otherwise it returns a File named fileName in the "passport" external directory given by
     * CIPStorageCenter, without creating the file itself.
     */
    private File getOutputMediaFile(String fileName) {
        if (!u.u()) {
            b_2.y("getOutputMediaFile", "no sdcard ", "");
            return null;
        }
        File appDir = CIPStorageCenter.requestExternalFilePath(jsHost() != null ? jsHost().getActivity() : null, "passport", "meituan", StorageGroup.DEFAULT);
        if (!appDir.exists() && !appDir.mkdirs()) {
            return null;
        }
        return new File(appDir.getPath() + File.separator + fileName);
    }


    /**
     * Creates the camera URI once and caches it in static photoUri, so the capture launch and its
     * result read the same location.
     */
    private Uri getPhotoUrl() {
        Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity == null) {
            onJSFail(-4, Utils.getString(R.string.passport_tips_io_error));
            b_2.y("getPhotoUrl", "activity is null", "");
            return null;
        }

        if (photoUri == null) {
            b_2.y("getPhotoUrl", " getPhotoUrl 1 ->" + photoUri, "activity is null");
            photoUri = getOutputMediaFileUri();
        }
        b_2.y("getPhotoUrl", " getPhotoUrl 2 ->" + photoUri, "");

        return photoUri;
    }

    /**
     * Without a host it reports -4 and leaves imageUri as it was, so startPhotoCrop then uses the
     * previous value.
     */
    private void ensureImageUrl() {
        Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity == null) {
            onJSFail(-4,
                    Utils.getString(R.string.passport_tips_io_error));
        } else {
            imageUri = getOutputMediaFileUri();
        }
    }

    /**
     * Empties the shared code set, which lets later launches reuse base codes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sRequestCodes.clear();
    }

    @Override
    public String getSignature() {
        return "hiL5dT4a7NHDtEAMRuba8NDv61TPC1ZYrz2hkpdTk8myHfI7w9H1JxEqXTUh41rsbprbocZfka+emWb7BePvuQ==";
    }

    /**
     * Sends the error to the page first, then reports the same code and message to the privacy
     * hook.
     */
    private void onJSFail(int errorCode, String errorMsg) {
        jsCallbackError(new KNBJsErrorInfo(errorCode, errorMsg));
        PrivacyHookHelper.reportChangePortraitFailure(errorCode, errorMsg);
    }

    /** The upload listener CropImageLoader reports to: onError goes on as onFailure. */
    abstract static class PortraitResultHandler implements CropImageLoader.PortraitCallback {
        public abstract void onFailure(int responseCode, String responseMsg);

        public abstract void onSuccess();

        /**
         * Final bridge that forwards onError to onFailure, so subclasses only implement onFailure
         * and onSuccess.
         */
        final void onError(int responseCode, String responseMsg) {
            onFailure(responseCode, responseMsg);
        }
    }

    /** The work PortraitUploadTask runs: process on the worker thread, onProcessed after it. */
    abstract static class PortraitTaskHandler implements PortraitUploadTask.TaskOwner {
        public abstract void process();

        public abstract void onProcessed();

        /**
         * The worker-side entry point, which only delegates to process.
         */
        final void runInBackground() {
            process();
        }

        /**
         * The completion entry point, which only delegates to onProcessed.
         */
        final void onTaskFinished() {
            onProcessed();
        }
    }
}
