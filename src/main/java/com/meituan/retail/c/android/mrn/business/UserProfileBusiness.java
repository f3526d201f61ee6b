/*
 * Runs name and avatar updates through one shared instance. updateName, updateAvatarFromAlbum and
 * updateAvatarFromCamera each build an intent and pass it to start. start either ends the update
 * false at once, or keeps the caller's callback as the pending one and starts the page for a
 * result. The host activity must pass its results to onActivityResult. A name result ends the
 * update, an album or camera result goes on to crop, and the crop result goes on to upload. finish
 * gives the outcome to the pending callback and clears it, while photoUri and cropUri carry the
 * image files from one step to the next.
 */
package com.meituan.retail.c.android.mrn.business;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.retail.init.InitCallback;
import com.meituan.passport.addifun.information.AvatarUploader;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.utils.FileUriUtils;
import com.meituan.retail.c.android.mrn.business.UserProfileCallbacks.ResultCallback;
import com.meituan.retail.c.android.utils.LogUtils;

import java.io.File;
import java.io.InputStream;

/**
 * The user's name and avatar updates that RN pages ask for, run against the page's activity as the
 * mine page runs them: the name on the app's modify-username page, the avatar from the album or the
 * camera through the system crop screen, then passport's upload. The activity's results come back
 * through onActivityResult; each update ends in one callback, true once it is done.
 */
public final class UserProfileBusiness {
    /**
     * The four codes are consecutive, because onActivityResult takes any code from the first to
     * the last as its own; a new code has to stay inside that range, or the check there has to
     * change.
     */
    private static final int REQUEST_CODE_NAME = 6101;
    private static final int REQUEST_CODE_ALBUM = 6102;
    private static final int REQUEST_CODE_CAMERA = 6103;
    private static final int REQUEST_CODE_CROP = 6104;
    private static final UserProfileBusiness INSTANCE = new UserProfileBusiness();

    private InitCallback initCallback;
    /**
     * The callback of the one update in progress. start sets it, while finish and crop clear it,
     * so a second update started before the first ends replaces the first one's callback.
     */
    private ResultCallback<Boolean> pendingCallback;
    /**
     * Set when the camera starts and read when its result comes back, since the camera returns no
     * URI of its own.
     */
    private Uri photoUri;
    /**
     * Set in crop and read in upload; the crop screen writes the cropped image here.
     */
    private Uri cropUri;

    private UserProfileBusiness() {
    }

    public static UserProfileBusiness getInstance() {
        return INSTANCE;
    }

    public void registerInitCallback(InitCallback callback) {
        initCallback = callback;
    }

    public void updateName(Activity activity, ResultCallback<Boolean> callback) {
        Intent intent = new Intent("com.meituan.android.intent.action.modify_username");
        if (activity != null) {
            // Limits the intent to this app's package, so only the app's own modify-username page
            // can answer it.
            intent.setPackage(activity.getPackageName());
        }
        start(activity, intent, REQUEST_CODE_NAME, callback);
    }

    public void updateAvatarFromAlbum(Activity activity, ResultCallback<Boolean> callback) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        start(activity, intent, REQUEST_CODE_ALBUM, callback);
    }

    public void updateAvatarFromCamera(Activity activity, ResultCallback<Boolean> callback) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (activity != null) {
            // The camera writes the photo into a file in the app's cache dir, and the grant flags
            // let it write through that URI. A null activity skips this step, and start then ends
            // the update false.
            photoUri = newImageUri(activity, "avatar_photo.jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        start(activity, intent, REQUEST_CODE_CAMERA, callback);
    }

    /** An update whose page can't be opened (no activity, or nothing answers the intent) ends false. */
    private void start(Activity activity, Intent intent, int requestCode, ResultCallback<Boolean> callback) {
        // A failure here reports straight to the given callback and leaves pendingCallback as it
        // was, so callback must not be null.
        if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            callback.onResult(false);
            return;
        }
        pendingCallback = callback;
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with no update pending, or with a request code outside this class's range, are
        // left alone.
        if (pendingCallback == null || requestCode < REQUEST_CODE_NAME || requestCode > REQUEST_CODE_CROP) {
            return;
        }
        // A cancel at any step ends the whole update false; backing out of the crop screen, for
        // example, reports false.
        if (resultCode != Activity.RESULT_OK) {
            finish(false);
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_NAME:
                finish(true);
                break;
            case REQUEST_CODE_ALBUM:
                // An album result without data passes a null source, and crop then ends the update
                // false.
                crop(activity, data == null ? null : data.getData());
                break;
            case REQUEST_CODE_CAMERA:
                crop(activity, photoUri);
                break;
            // After the range check, only the crop code can reach this branch.
            default:
                upload(activity);
                break;
        }
    }

    /** None of the update pages answers through a new intent; it is heard and dropped. */
    public void onNewIntent(Intent intent) {
        LogUtils.log("UserProfileBusiness onNewIntent " + intent);
    }

    /** The picked image, cropped 1:1 into this app's own file, which the upload then reads. */
    private void crop(Activity activity, Uri source) {
        if (activity == null || source == null) {
            finish(false);
            return;
        }
        // The same file name is used on each crop, so each crop overwrites the last one.
        cropUri = newImageUri(activity, "avatar_crop.jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // A 1:1 crop scaled to 360 by 360 pixels, written as JPEG to cropUri instead of being
        // returned in the result.
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The output URI is also put in ClipData, so that the read and write grant flags cover it
        // for the crop app.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, cropUri));
        // The callback is taken off before start. If start fails, it tells the callback directly,
        // and leaving the callback pending as well would let a later result call it a second time.
        ResultCallback<Boolean> callback = pendingCallback;
        pendingCallback = null;
        start(activity, intent, REQUEST_CODE_CROP, callback);
    }

    private void upload(Activity activity) {
        Bitmap bitmap = null;
        // Any failure to read the cropped file is logged and leaves bitmap null, which ends the
        // update false.
        try (InputStream in = activity.getContentResolver().openInputStream(cropUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtils.log("UserProfileBusiness crop read failed " + e);
        }
        // Passport's uploader takes a FragmentActivity, so any other activity type ends the update
        // false.
        if (bitmap == null || !(activity instanceof FragmentActivity)) {
            finish(false);
            return;
        }
        AvatarUploader.upload(new ICallbackBase<Object>() {
            @Override
            public void onSuccess(Object user) {
                // The upload counts as done only when it answers with a non-null user.
                finish(user != null);
            }

            @Override
            public void onFailed(Throwable t) {
                finish(false);
            }
        }, (FragmentActivity) activity, bitmap);
    }

    private static Uri newImageUri(Activity activity, String name) {
        return FileUriUtils.getUriForFile(new File(activity.getCacheDir(), name));
    }

    private void finish(boolean done) {
        // The callback is cleared before it is called, so each update reports once, and a callback
        // that starts a new update from onResult keeps that new update pending.
        ResultCallback<Boolean> callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onResult(done);
        }
    }
}
