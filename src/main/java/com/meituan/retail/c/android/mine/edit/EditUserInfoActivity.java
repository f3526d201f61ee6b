/*
 * Shows a signed-in user's name, avatar and birthday, and lets the user edit each of them. Name
 * and avatar come from the account manager on every resume, and the birthday comes from a
 * user-service request. A tap on a row opens a username editor, a birthday screen, or a popup for
 * picking the avatar source. The avatar path runs from camera (after permission) or document
 * picker, to onActivityResult, to startPhotoZoom2, which launches a system crop intent writing to
 * cropUri, and back to onActivityResult, which decodes that image and hands it to uploadAvatar2.
 * tempFile/tempUri from onCreate, cropUri and pickPhotoPopup are the state these steps share.
 */
package com.meituan.retail.c.android.mine.edit;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.view.DraweeView;
import com.meituan.passport.addifun.information.AvatarUploader;
import com.meituan.passport.callback.SuccessCallback;
import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.image.ImageLoader;
import com.meituan.retail.android.mine.R;
import com.meituan.retail.client.android.mine.utils.DisplayUtils;
import com.meituan.retail.client.android.mine.utils.FileUtils;
import com.meituan.retail.client.android.mine.utils.ToastUtils;
import com.meituan.retail.c.android.model.user.UserInfoResponse;
import com.meituan.retail.c.android.network.service.UserService;
import com.meituan.retail.c.android.permissions.PermissionManager;
import com.meituan.retail.c.android.permissions.PermissionResult;
import com.meituan.retail.c.android.report.Analytics;
import com.meituan.retail.c.android.ui.base.ActionBarBuilder;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.StringUtils;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each method starts with the same guard: when PatchProxy.isSupport accepts the call for this
     * redirect field, PatchProxy.accessDispatch runs in its place and the rest of the method body
     * is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    private static final String TAG = EditUserInfoActivity.class.getSimpleName();
    /**
     * The three request codes must stay distinct, because onActivityResult picks its branch by the
     * code alone; the crop step (ZOOM) is reached from both the album and the camera branches.
     */
    private static final int REQUEST_CODE_ALBUM = 0;
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_ZOOM = 2;
    /**
     * Both the camera temp file and the album copy use this name, so both live at the cache path
     * FileUtils.getCacheFilePath gives for it.
     */
    private String avatarFileName = "avatar.jpg";
    private TextView userNameView;
    private SimpleDraweeView avatarView;
    private LinearLayout nameLayout;
    private LinearLayout avatarLayout;
    private LinearLayout birthdayLayout;
    private TextView birthdayView;
    /**
     * Last birthday received from the server; it stays null until loadUserBirthday's response
     * arrives, and it is passed as-is to the birthday screen.
     */
    private String birthday;
    private View uploadLoadingView;
    private ScrollView scrollView;

    /**
     * Set by startPhotoZoom2 to the image handed to the cropper, which is also the crop output;
     * the crop result is decoded from it. While it is still null, the crop-result branch does
     * nothing.
     */
    public Uri cropUri = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "e40ddf798f624c47e212677961cd1b73", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "e40ddf798f624c47e212677961cd1b73", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        initViews();
        this.permissionManager = new PermissionManager(this);
        // create temp file used to take photo
        tempFile = new File(FileUtils.getCacheFilePath(avatarFileName));
        // The parent directory must exist before the camera app can write the photo into tempFile.
        tempFile.getParentFile().mkdirs();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            tempUri = Uri.fromFile(tempFile);
        } else {
            tempUri = FileProvider.getUriForFile(this, AppContext.getConfig().getFileProviderAuthority(), tempFile);
        }
    }

    @Override
    public void configureActionBar(ActionBarBuilder actionBarBuilder) {
        if (PatchProxy.isSupport(new Object[]{actionBarBuilder}, this, patchRedirect, false, "5e14b3b45c0fcc84b30d8189c2f852a0", 4611686018427387904L, new Class[]{ActionBarBuilder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{actionBarBuilder}, this, patchRedirect, false, "5e14b3b45c0fcc84b30d8189c2f852a0", new Class[]{ActionBarBuilder.class}, Void.TYPE);
            return;
        }
        super.configureActionBar(actionBarBuilder);
        // The title comes from the login_user_info string, and the back arrow is shown.
        actionBarBuilder.setTitle(R.string.login_user_info)
                .showBackButton(true);
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "d029ec12fd65a35c0025c8d5e27c81e3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "d029ec12fd65a35c0025c8d5e27c81e3", new Class[0], Void.TYPE);
            return;
        }
        // These lookups depend on setContentView having run, which is why onCreate calls initViews
        // after it.
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        uploadLoadingView = findViewById(R.id.view_upload_loading);
        nameLayout = (LinearLayout) findViewById(R.id.ll_name);
        avatarLayout = (LinearLayout) findViewById(R.id.ll_avatar);
        birthdayLayout = (LinearLayout) findViewById(R.id.ll_birthday);

        userNameView = (TextView) findViewById(R.id.tv_user_name);
        avatarView = (SimpleDraweeView) findViewById(R.id.sdv_user_avatar);
        birthdayView = (TextView) findViewById(R.id.tv_user_birthday);

        // All three rows share this activity as click listener; onClick tells them apart by view
        // id.
        avatarLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "87eead6b1eedd91f412317a286818dfd", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "87eead6b1eedd91f412317a286818dfd", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // The 24dp avatar size is converted to pixels and passed as both width and height to the
        // image loader.
        int size = DisplayUtils.dp2px(AppContext.getContext(), 24);
        // This runs on every resume, so returning from the username editor or an upload shows the
        // current account data; the birthday is fetched even when not logged in.
        if (RetailAccountManager.getInstance().isLogin()) {
            userNameView.setText(RetailAccountManager.getInstance().getAccount().username);
            ImageLoader.load((DraweeView) avatarView, RetailAccountManager.getInstance().getAccount().avatarUrl, size, size);
        }
        loadUserBirthday();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "3c65984be1f923f1f7c5b5982713b9b4", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "3c65984be1f923f1f7c5b5982713b9b4", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // A null view or an id matching none of the rows does nothing.
        if (v != null) {
            int id = v.getId();
            if (id == R.id.ll_avatar) {
                Analytics.track("b_ta65pi1s");
                // The popup is centred over the scroll view, which serves only as the anchor
                // window token.
                this.showPickPhotoPopup(this.scrollView);
            } else if (id == R.id.ll_name) {
                Analytics.track("b_wljg935i");
                this.startUsernameEdit();
            } else if (id == R.id.ll_birthday) {
                Analytics.track("b_tcftzdfc");
                // Passes the cached birthday, which is still null if the fetch has not returned
                // yet.
                EditUserBirthdayActivity.start(this,birthday);
            }
        }
    }

    private void loadUserBirthday() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "e615d9efe4502ae43cbddf328589c371", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "e615d9efe4502ae43cbddf328589c371", new Class[0], Void.TYPE);
            return;
        }
        // The account token is sent with the field name "birthday" to ask the server for that
        // field.
        String token = RetailAccountManager.getInstance().getToken();
        ApiClient.getInstance()
                .createService(UserService.class).getUserInfo(token,"birthday")
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<Object>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    // Completion and errors are ignored, so on failure the birthday row keeps
                    // whatever text it had.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object result) {
                        // The service result is typed as Object and cast here to UserInfoResponse.
                        handleUserInfo((UserInfoResponse) result);
                    }

                    public void handleUserInfo(UserInfoResponse userInfoResponse) {
                        if (PatchProxy.isSupport(new Object[]{userInfoResponse}, this, changeQuickRedirect, false, "39aafaec8e5ace1cab05d77d478e72ed", 4611686018427387904L, new Class[]{UserInfoResponse.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{userInfoResponse}, this, changeQuickRedirect, false, "39aafaec8e5ace1cab05d77d478e72ed", new Class[]{UserInfoResponse.class}, Void.TYPE);
                            return;
                        }
                        // The cached birthday changes only when a user object is present; an empty
                        // birthday is stored, but the row's text is then left unchanged.
                        if (userInfoResponse != null && userInfoResponse.user != null) {
                            birthday = userInfoResponse.user.birthday;
                            if (!TextUtils.isEmpty(birthday)) {
                                birthdayView.setText(birthday);
                            }
                        }
                    }
                });
    }

    private void startUsernameEdit() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "2f4a99ad381bb587e9528d15d9de2a48", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "2f4a99ad381bb587e9528d15d9de2a48", new Class[0], Void.TYPE);
            return;
        }
        // An implicit action limited to this app's own package; the resolveActivity check means
        // that if no activity in the package handles it, the tap simply does nothing instead of
        // throwing ActivityNotFoundException.
        Intent intent = new Intent("com.meituan.android.intent.action.modify_username");
        intent.setPackage(getPackageName());
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, "f557e2d97e280aea6ab8da406812a883", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, "f557e2d97e280aea6ab8da406812a883", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped. The three checks below are separate ifs, but
        // each request code is distinct, so only one branch runs per result.
        if (resultCode == RESULT_OK) {
            LogUtils.debug("JDOE","resultCode: " + resultCode);
            LogUtils.debug("JDOE","requestCode: " + requestCode);
            if (requestCode == REQUEST_CODE_CAMERA) {
                // The camera wrote its photo to tempUri via EXTRA_OUTPUT, so the returned intent
                // is not read here.
                startPhotoZoom2(tempUri, requestCode);
            }
            if (requestCode == REQUEST_CODE_ALBUM) {
                // The picker returns the chosen image's URI in the result intent; with no intent
                // there is nothing to crop.
                if (data == null) {
                    return;
                }
                LogUtils.debug("JDOE","REQUEST_CODE_ALBUM");
                startPhotoZoom2(data.getData(), requestCode);
            }
            if (requestCode == REQUEST_CODE_ZOOM) {
                LogUtils.debug("JDOE","REQUEST_CODE_ZOOM_PHOTO");
                try {
                    // The cropper was told not to return data, so the square image is read back
                    // from cropUri.
                    if (cropUri != null) {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), cropUri);
                        if (bitmap != null) {
                            // The loading view is shown before the upload starts and is hidden
                            // only in the upload's success callback.
                            uploadLoadingView.setVisibility(View.VISIBLE);
                            ByteArrayOutputStream baos=new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 75, baos);
                            // The decoded bitmap itself is handed to the uploader.
                            uploadAvatar2(bitmap);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils2.show(getString(R.string.user_pick_photo_error));
                }
            }
        }
    }

    /**
     * Launches the system crop for a square avatar and records its target in cropUri. For an album
     * pick, the content URI is resolved to a filesystem path, copied into the cache avatar file,
     * and replaced by that file's URI; a camera URI is used as given. It returns without cropping
     * when storage is unavailable, the path is empty, or the copy fails.
     */
    public void startPhotoZoom2(Uri uri, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{uri, new Integer(requestCode)}, this, patchRedirect, false, "b98c0ae0e601028fa90ec63680a767c9", 4611686018427387904L, new Class[]{Uri.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri, new Integer(requestCode)}, this, patchRedirect, false, "b98c0ae0e601028fa90ec63680a767c9", new Class[]{Uri.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        LogUtils.info(TAG,"startPhotoZoom()");
        if (!FileUtils.isSdCardAvailable()) {
            return;
        }
        Intent intent;
        if (requestCode == REQUEST_CODE_ALBUM) {
            String path;
            // From KitKat on, the picker returns document URIs, so the API 19 resolver is used to
            // find the file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                path = FileUtils.getRealPathFromUriApi19(uri, this);
            } else {
                path = FileUtils.getRealPathFromUri(uri, this);
            }
            if(StringUtils.isEmpty(path)){
                ToastUtils2.show(getString(R.string.user_pick_photo_error));
                return;
            }
            File srcFile = new File(path);
            File targetFile = FileUtils.copyToCacheFile(srcFile, FileUtils.getCacheFilePath(avatarFileName));
            if(targetFile == null){
                ToastUtils2.show(getString(R.string.user_pick_photo_error));
                return;
            }
            // The crop works on the private cache copy rather than on the user's original file.
            uri = Uri.fromFile(targetFile);
        }
        intent = new Intent("com.android.camera.action.CROP");
        // On N and later, the URI is also placed in ClipData so the read/write grant flags reach
        // the cropper for that URI; on both branches cropUri is the same URI that is given as
        // input.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            ClipData clipData = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, uri);
            intent.setClipData(clipData);
            cropUri = uri;
        } else {
            cropUri = uri;
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // An aspect ratio of 1:1 keeps the crop frame square.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        // The output format is passed as the enum's name string, here PNG.
        intent.putExtra("outputFormat",Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", false);
        // 设置为false表示最终获取到的bitmap是null，需要从你自己保存的图片文件里面读取这个图片
        intent.putExtra("return-data", false);
        // The output target is the input URI itself, so the cropper overwrites the camera temp
        // file or the cache copy, and onActivityResult reads it from there.
        intent.putExtra("output", cropUri);
        // If no crop activity can be started, the error is only logged and no result or loading
        // view follows.
        try {
            startActivityForResult(intent, REQUEST_CODE_ZOOM);
            LogUtils.debug("JDOE","startActivityForResult(intent, REQUEST_CODE_ZOOM_PHOTO)");
        }catch(Exception e){
            LogUtils.debug("JDOE","ERROR:" + e.getMessage().toString());
        }

    }
    /**
     * Uploads the cropped bitmap through AvatarUploader with this activity as context. Only a
     * success callback is supplied, so hiding the loading view happens only after a successful
     * upload.
     */
    private void uploadAvatar2(Bitmap bitmap) {
        if (PatchProxy.isSupport(new Object[]{bitmap}, this, patchRedirect, false, "0d22dec8f50bd01e4cdcdddf751b071c", 4611686018427387904L, new Class[]{Bitmap.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bitmap}, this, patchRedirect, false, "0d22dec8f50bd01e4cdcdddf751b071c", new Class[]{Bitmap.class}, Void.TYPE);
            return;
        }
        LogUtils.info(TAG,"uploadAvatar()");
        AvatarUploader.upload(new SuccessCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(Object o) {
                // The uploader's result object is cast to String before handling.
                handleAvatarUrl((String) o);
            }

            public void handleAvatarUrl(String avatarUrl) {
                if (PatchProxy.isSupport(new Object[]{avatarUrl}, this, changeQuickRedirect, false, "1d7f6e4a3ddaf83599fc31e8f98adfdd", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{avatarUrl}, this, changeQuickRedirect, false, "1d7f6e4a3ddaf83599fc31e8f98adfdd", new Class[]{String.class}, Void.TYPE);
                    return;
                }
                int size = DisplayUtils.dp2px(AppContext.getContext(), 24);
                // The avatar is reloaded from the account manager's avatarUrl rather than from the
                // avatarUrl argument, at the same 24dp size used in onResume.
                ImageLoader.load((DraweeView) avatarView, RetailAccountManager.getInstance().getAccount().avatarUrl, size, size);
                uploadLoadingView.setVisibility(View.GONE);
            }
        }, this,bitmap);
    }
    private void showPickPhotoPopup(View root) {
        if (PatchProxy.isSupport(new Object[]{root}, this, patchRedirect, false, "3b147325b8e8f8aa4fa00af9b780938d", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{root}, this, patchRedirect, false, "3b147325b8e8f8aa4fa00af9b780938d", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Inflated with no parent; the camera and album rows share one click listener that tells
        // them apart by id.
        final View v = LayoutInflater.from(this).inflate(R.layout.popup_user_pick_photo, null);
        v.findViewById(R.id.ll_pick_camera)
                .setOnClickListener(pickPhotoClickListener);
        v.findViewById(R.id.ll_pick_photo)
                .setOnClickListener(pickPhotoClickListener);

        pickPhotoPopup = new PopupWindow(this);
        pickPhotoPopup.setContentView(v);
        // The background drawable, together with setOutsideTouchable(true) below, lets a tap
        // outside the popup dismiss it.
        pickPhotoPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_common_dialog));
        // The activity window is dimmed to 0.6 while the popup shows; the dismiss listener puts it
        // back to 1.0, so every way of closing the popup undims it: picking a source, tapping
        // outside, or pressing back.
        setWindowAlpha(0.6F);
        pickPhotoPopup.setOnDismissListener(this::restoreWindowAlpha);
        // 315dp wide, with height wrapping the two rows.
        pickPhotoPopup.setWidth(DisplayUtils.dpToPx(this, 315));
        pickPhotoPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pickPhotoPopup.setOutsideTouchable(true);
        pickPhotoPopup.setTouchable(true);
        pickPhotoPopup.update();
        // The popup is centred over the root view's window with no offset.
        pickPhotoPopup.showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    /**
     * Used as the popup's dismiss listener to undo the dimming applied when it opened.
     */
    private void restoreWindowAlpha() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "28f87ac4b1fd5e954e13dcbb66624b19", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "28f87ac4b1fd5e954e13dcbb66624b19", new Class[0], Void.TYPE);
        } else {
            setWindowAlpha(1.0F);
        }
    }

    public void setWindowAlpha(float value) {
        if (PatchProxy.isSupport(new Object[]{new Float(value)}, this, patchRedirect, false, "027b3cfd01de9106632249926bbef637", 4611686018427387904L, new Class[]{Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Float(value)}, this, patchRedirect, false, "027b3cfd01de9106632249926bbef637", new Class[]{Float.TYPE}, Void.TYPE);
            return;
        }
        // Changing the attributes object has no effect until it is written back with
        // setAttributes.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = value;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Stays null until the avatar row is first tapped; onBackPressed checks for this before using
     * it.
     */
    private PopupWindow pickPhotoPopup;
    /**
     * Camera photo file created in onCreate; tempUri below points at it.
     */
    private File tempFile;
    // uri of the temp file the camera writes the photo to
    private Uri tempUri;
    /**
     * The camera row goes through the permission request first; the album row opens the document
     * picker directly.
     */
    private View.OnClickListener pickPhotoClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "8152bc44f70be2b940b9d376a0286625", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "8152bc44f70be2b940b9d376a0286625", new Class[]{View.class}, Void.TYPE);
                return;
            }
            int id = v.getId();
            if (id == R.id.ll_pick_camera) {
                requestCameraPermission();
            } else if (id == R.id.ll_pick_photo) {
                openAlbum();
            }
        }
    };

    private PermissionManager permissionManager;

    /**
     * The permission callback may fire later; the popup is dismissed right after the request is
     * made, whatever the outcome.
     */
    private void requestCameraPermission() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "0200ac41181022eaddcde4e2b752318a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "0200ac41181022eaddcde4e2b752318a", new Class[0], Void.TYPE);
            return;
        }
        permissionManager.request(Manifest.permission.CAMERA)
                .withCallback(this::onCameraPermissionResult);
        pickPhotoPopup.dismiss();
    }

    /**
     * When granted, launches the system camera writing to tempUri; any launch failure is only
     * logged. When denied, a toast explains that the camera permission is missing.
     */
    private void onCameraPermissionResult(PermissionResult result) {
        if (PatchProxy.isSupport(new Object[]{result}, this, patchRedirect, false, "432752cadcbd8aaa0f8bb32e2bd9c834", 4611686018427387904L, new Class[]{PermissionResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, patchRedirect, false, "432752cadcbd8aaa0f8bb32e2bd9c834", new Class[]{PermissionResult.class}, Void.TYPE);
        } else if (result.granted) {
            try {
                //调用系统相机
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The read grant lets the camera app open the content URI passed as EXTRA_OUTPUT
                // on N and later.
                intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentCamera.putExtra("orientation", 0);
                //指定照片保存路径
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                startActivityForResult(intentCamera, REQUEST_CODE_CAMERA);
            } catch (Throwable t) {
                LogUtils.error("throwable", "permission granted but start RetailCaptureActivity err");
            }
        } else {
            ToastUtils.show(this, getString(R.string.camera_permission_denied_msg));
        }
    }

    private void openAlbum() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b81f03a09e27bf42726406d71ef891e1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b81f03a09e27bf42726406d71ef891e1", new Class[0], Void.TYPE);
            return;
        }
        // Below KitKat ACTION_GET_CONTENT is used, and ACTION_OPEN_DOCUMENT from KitKat on; either
        // way the first Intent is replaced.
        Intent intentAlbum = new Intent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intentAlbum = new Intent(Intent.ACTION_GET_CONTENT, null);
        } else {
            intentAlbum = new Intent(Intent.ACTION_OPEN_DOCUMENT, null);
        }
        // Only local, openable image files are offered, so the picked URI can be resolved to a
        // file path in startPhotoZoom2.
        intentAlbum.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intentAlbum.addCategory(Intent.CATEGORY_OPENABLE);
        intentAlbum.setType("image/*");
        startActivityForResult(intentAlbum, REQUEST_CODE_ALBUM);
        // The popup is dismissed after the picker is launched.
        pickPhotoPopup.dismiss();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "547a9039dc1ebd71db55fedcb800a121", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "547a9039dc1ebd71db55fedcb800a121", new Class[0], Void.TYPE);
            return;
        }
        // Back first closes an open popup, and leaves the screen only when no popup is showing.
        if (pickPhotoPopup != null && pickPhotoPopup.isShowing()) {
            pickPhotoPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @NonNull
    @Override
    public String getPageCid() {
        // Returns a fixed page identifier string for this screen.
        return "c_cq2b3cxv";
    }
}
