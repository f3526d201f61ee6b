/*
 * Lets a signed-in user view and change profile details: it shows name, avatar and birthday, sends
 * name and birthday edits to other screens, and runs the avatar change itself. For the avatar, a
 * popup offers camera or album. The camera writes to avatarUri after a permission check, while an
 * album pick is resolved to a file path and copied onto the same avatar file. Either source then
 * goes to the system crop activity, whose output at cropUri is decoded to a Bitmap and uploaded,
 * after which the avatar view is reloaded. The request codes tie each onActivityResult branch to
 * the call that started it, and cropUri is the state shared between starting the crop and reading
 * its result.
 */
package com.meituan.retail.c.android.mine.components.edit;

import android.Manifest;
import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meituan.passport.addifun.information.UserInfoUpdater;
import com.meituan.passport.callback.ResultCallback;
import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.mine.R;
import com.meituan.retail.c.android.mine.model.user.UserInfoResponse;
import com.meituan.retail.c.android.mine.net.ServiceFactory;
import com.meituan.retail.c.android.mine.net.UserService;
import com.meituan.retail.c.android.mine.util.PhotoUtils;
import com.meituan.retail.c.android.permissions.PermissionRequest;
import com.meituan.retail.c.android.permissions.PermissionResult;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.client.android.utils.ToastUtils;
import com.meituan.retail.c.android.widget.SimpleToast;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import rx.i;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = EditUserInfoActivity.class.getSimpleName();

    /**
     * Request codes route each result in onActivityResult; camera and album results both lead to
     * the crop request, and the crop result leads to the upload.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_ALBUM = 0;
    private static final int REQUEST_CODE_ZOOM_PHOTO = 2;

    private PermissionRequest permissionHelper;
    private PopupWindow popupWindow;
    /**
     * Name of the file under PhotoUtils' path that both the camera capture and the album copy
     * write to, so both sources end up in one avatar file.
     */
    private String avatarFileName = "avatar.jpg";
    private Uri avatarUri;
    private File tempAvatarFile;
    /**
     * Set by startPhotoZoom2 to the image handed to the crop activity and read back when the crop
     * result arrives; while it is still null, a crop result is ignored.
     */
    public Uri cropUri = null;

    private ScrollView scrollView;

    private View uploadLoadingView;

    private LinearLayout nameLayout;
    private LinearLayout avatarLayout;
    private LinearLayout birthdayLayout;
    private TextView userNameText;
    private PaintView avatarView;
    private TextView birthdayText;

    /**
     * Last birthday returned by loadBirthday; it stays null until a response with a user arrives,
     * and it is passed on as-is when the birthday row is tapped.
     */
    private String birthday;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_edit_user_info);

        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }

        initViews();

        permissionHelper = new PermissionRequest(this);
        // Fixed location reused for every capture, so each new photo overwrites the previous one.
        tempAvatarFile = new File(PhotoUtils.getFilePath(avatarFileName));

        // 创建多级目录, 部分系统没有
        tempAvatarFile.getParentFile().mkdirs();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            avatarUri = Uri.fromFile(tempAvatarFile);
        } else {
            avatarUri = FileProvider.getUriForFile(this, AppContext.getConfig().getFileProviderAuthority(), tempAvatarFile);
        }
    }

    @Override
    public void onInitTitleBar(TitleBar titleBar) {
        super.onInitTitleBar(titleBar);
        titleBar.setTitle(R.string.login_user_info).setBackEnabled(true);
    }

    private void initViews() {
        scrollView = findViewById(R.id.scroll_view);
        uploadLoadingView = findViewById(R.id.view_upload_loading);

        nameLayout = findViewById(R.id.ll_name);
        avatarLayout = findViewById(R.id.ll_avatar);
        birthdayLayout = findViewById(R.id.ll_birthday);

        userNameText = findViewById(R.id.tv_user_name);
        avatarView = findViewById(R.id.sdv_user_avatar);
        birthdayText = findViewById(R.id.tv_user_birthday);

        avatarLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 24dp converted to pixels, used as both width and height of the avatar load;
        // uploadAvatar2 computes the same size.
        int showSize = DensityUtils.dp2px(AppContext.getContext(), 24);
        // Name and avatar refresh only when logged in, but the birthday is requested on every
        // resume regardless, with whatever token the account manager returns.
        if (RetailAccountManager.getInstance().isLogin()) {
            userNameText.setText(RetailAccountManager.getInstance().getAccount().username);
            ImageLoader.load(avatarView,
                    RetailAccountManager.getInstance().getAccount().avatarUrl, showSize, showSize);
        }
        loadBirthday();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int id = v.getId();

        // Each row reports a click event before acting; the avatar row opens the pick popup
        // centred over scrollView.
        if (id == R.id.ll_avatar) {
            ReportUtils.reportClick("b_ta65pi1s");
            showPickPhotoPopup(scrollView);
        } else if (id == R.id.ll_name) {
            ReportUtils.reportClick("b_wljg935i");
            openUsernameEdit();
        } else if (id == R.id.ll_birthday) {
            // Passes the last loaded birthday, which may still be null if loadBirthday has not yet
            // returned.
            ReportUtils.reportClick("b_tcftzdfc");
            EditUserBirthdayActivity.a(this, birthday);
        }
    }

    private void loadBirthday() {
        String token = RetailAccountManager.getInstance().getToken();
        // Requests only the birthday field; bindUntilEvent(DESTROY) ends the subscription when the
        // activity is destroyed, so a late response does not touch its views. Errors are ignored.
        ServiceFactory.getInstance().create(UserService.class)
                .getUserInfo(token, "birthday")
                .a(rx.a.b.a_2.a())
                .a(bindUntilEvent(ActivityEvent.DESTROY))
                .b(new i<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object response) {
                        handleUserInfo((UserInfoResponse) response);
                    }

                    private void handleUserInfo(UserInfoResponse response) {
                        // A response without a user leaves birthday and the label unchanged; an
                        // empty birthday is stored but the label keeps its previous text.
                        if (response == null || response.user == null) {
                            return;
                        }

                        birthday = response.user.birthday;
                        if (!TextUtils.isEmpty(birthday)) {
                            birthdayText.setText(birthday);
                        }

                    }
                });
    }

    private void openUsernameEdit() {
        // Implicit action limited to this app's package; if nothing here handles it, the tap does
        // nothing instead of throwing ActivityNotFoundException.
        Intent intent = new Intent("com.meituan.android.intent.action.modify_username");
        intent.setPackage(getPackageName());
        if(intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled camera, album or crop leaves everything,
        // including cropUri, as it was.
        if (resultCode == Activity.RESULT_OK) {
            Logger.debug("JDOE", "resultCode: " + resultCode);
            Logger.debug("JDOE", "requestCode: " + requestCode);

            // The camera wrote to avatarUri (set as EXTRA_OUTPUT in handleCameraPermission), so
            // that Uri goes to the crop and the returned Intent is not read.
            if (requestCode == REQUEST_CODE_CAMERA) {
                startPhotoZoom2(avatarUri, requestCode);
            }

            // For the album, the picked Uri is in the returned Intent; a null Intent ends handling
            // here.
            if (requestCode == REQUEST_CODE_ALBUM) {
                if (data == null)
                    return;
                Logger.debug("JDOE", "REQUEST_CODE_ALBUM");
                Uri uri = data.getData();//刚才获取到的图片的uri
                startPhotoZoom2(uri, requestCode);
            }

            if (requestCode == REQUEST_CODE_ZOOM_PHOTO) {
                Logger.debug("JDOE", "REQUEST_CODE_ZOOM_PHOTO");
                try {
                    // The crop was told not to return data, so the image is read from cropUri.
                    // Because the crop's input and output are the same Uri, the cropped image
                    // replaces the file it was cut from.
                    if (cropUri != null) {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), cropUri);
                        // 将裁剪好的图作为头像上传
                        if (bitmap != null) {
                            // The loading view is shown here and hidden only in the upload success
                            // callback; an IOException from getBitmap skips both.
                            uploadLoadingView.setVisibility(View.VISIBLE);

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 75, baos);
                            uploadAvatar2(bitmap);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 模拟拍照或者进入本地相册 裁剪图片进入系统裁剪
     *
     * @param uri         图片uri
     * @param requestCode 请求码
     */
    public void startPhotoZoom2(Uri uri, int requestCode) {
        Logger.d(TAG, "startPhotoZoom()");
        // Without external storage the method returns silently and no crop starts.
        if (!PhotoUtils.isExternalStorageAvailable()) {
            return;
        }
        //从相册选取时先复制为头像文件再裁剪
        if (requestCode == REQUEST_CODE_ALBUM) {
            String filePath;
            //按系统版本解析图片路径
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                filePath = PhotoUtils.getPathAfterKitKat(uri, this);
            } else {
                filePath = PhotoUtils.getPathBeforeKitKat(uri, this);
            }
            // A path that cannot be resolved and a failed copy both show the same error toast and
            // abort before any crop.
            if (StringUtils.isEmpty(filePath)) {
                SimpleToast.show(getString(R.string.user_pick_photo_error));
                return;
            }
            //原始文件
            File file = new File(filePath);
            //复制为头像源文件
            File sourceFile = PhotoUtils.copyFile(file, PhotoUtils.getFilePath(avatarFileName));
            if (sourceFile == null) {
                SimpleToast.show(getString(R.string.user_pick_photo_error));
                return;
            }
            //待裁剪图片的uri
            uri = Uri.fromFile(sourceFile);
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        // 这里只所以要判断版本是要增加一个临时的权限标识。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Grant flags cover Uris in the Intent's data and ClipData; the ClipData entry carries
            // the same uri that is also set as data and output.
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, uri));
            // Both branches set cropUri to the input uri: the copied avatar file for the album, or
            // avatarUri for the camera.
            cropUri = uri;
        } else {
            cropUri = uri;
        }
        intent.setDataAndType(uri, "image/*");
        // Asks the crop activity for a 1:1 square scaled to 100x100 PNG, delivered only through
        // EXTRA_OUTPUT.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100); // 图片输出大小
        intent.putExtra("outputY", 100);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("return-data", false);      //是否返回图片
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);  //裁剪结果的输出位置
        // If no app handles the crop action, the exception is only logged and no crop result ever
        // arrives.
        try {
            startActivityForResult(intent, REQUEST_CODE_ZOOM_PHOTO);
            Logger.debug("JDOE", "startActivityForResult(intent, REQUEST_CODE_ZOOM_PHOTO)");
        } catch (Exception e) {
            Logger.debug("JDOE", "ERROR:" + e.getMessage().toString());
        }
    }

    private void uploadAvatar2(Bitmap bitmap) {
        Logger.d(TAG, "uploadAvatar()");
        // Hands the decoded bitmap and this activity to UserInfoUpdater. Only onSuccess is
        // overridden: it reloads the avatar from the account's avatarUrl and hides the loading
        // view.
        UserInfoUpdater.uploadAvatar(new ResultCallback() {

            @Override
            public void onSuccess(Object o) {
                int showSize = DensityUtils.dp2px(AppContext.getContext(), 24);
                ImageLoader.load(avatarView, RetailAccountManager.getInstance().getAccount().avatarUrl, showSize, showSize);
                uploadLoadingView.setVisibility(View.GONE);
            }
        }, this, bitmap);
    }

    private void showPickPhotoPopup(View v) {
        // The popup is rebuilt on every tap; popupWindow holds the latest one, which the pick
        // handlers and onBackPressed dismiss.
        View popupView = LayoutInflater.from(this).inflate(R.layout.mine_ppw_user_pick_photo, null);
        popupView.findViewById(R.id.ll_pick_camera).setOnClickListener(pickPhotoListener);
        popupView.findViewById(R.id.ll_pick_photo).setOnClickListener(pickPhotoListener);
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupView);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.mine_bg_common_dialog));
        // Dims the whole activity window to 0.6 while the popup shows; the dismiss listener
        // restores 1.0 however the popup closes.
        setWindowAlpha(0.6f);
        popupWindow.setOnDismissListener(() -> resetWindowAlpha());
        popupWindow.setWidth(DensityUtils.dp2pxRounded(this, 315));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background drawable set, an outside touch dismisses the popup, which also fires
        // the alpha reset.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.update();
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    private void resetWindowAlpha() {
        setWindowAlpha(1.0f);
    }

    public void setWindowAlpha(float alpha) {
        // Window attributes must be written back with setAttributes for the new alpha to take
        // effect.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    private void checkCameraPermission() {
        // The popup is dismissed as soon as the request is issued; the camera starts later, from
        // handleCameraPermission.
        permissionHelper.request(Manifest.permission.CAMERA)
                .c(permissionResult -> handleCameraPermission(permissionResult));
        popupWindow.dismiss();
    }

    private void handleCameraPermission(PermissionResult permissionResult) {
        if (permissionResult.granted) {
            try {
                // The camera saves the full image to avatarUri with a read grant; any failure to
                // start it is only logged.
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                captureIntent.putExtra("orientation", 0);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
                startActivityForResult(captureIntent, REQUEST_CODE_CAMERA);
            } catch (Throwable t) {
                Logger.e("throwable", "permission granted but start RetailCaptureActivity err");
            }
        } else {
            // On denial only a toast is shown and the flow stops.
            ToastUtils.show(this, getString(R.string.camera_permission_denied_msg));
        }
    }

    private void pickFromAlbum() {
        Intent intent = new Intent();
        // Before KitKat GET_CONTENT is used, later OPEN_DOCUMENT; startPhotoZoom2 turns the
        // returned Uri back into a path with the matching PhotoUtils method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT,null);
        }
        // Restricts the picker to local, openable image content, since the result must be copied
        // as a file.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent,REQUEST_CODE_ALBUM);
        popupWindow.dismiss();
    }

    /**
     * Shared by both popup rows and routed by view id; any other id does nothing.
     */
    private View.OnClickListener pickPhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.ll_pick_camera) {
                checkCameraPermission();
            } else if (id == R.id.ll_pick_photo) {
                pickFromAlbum();
            }

        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes an open popup, and only a second press leaves the screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @NonNull
    public String getCid() {
        return "c_cq2b3cxv";
    }
}
