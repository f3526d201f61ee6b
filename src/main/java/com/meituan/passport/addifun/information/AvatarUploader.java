package com.meituan.passport.addifun.information;

import android.graphics.Bitmap;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.meituan.passport.UserCenter;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.callback.SuccessCallback;
import com.meituan.passport.dialogs.ProgressDialogFragment;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.AvatarUploadCallback;
import com.meituan.passport.utils.PassportApi;
import com.sankuai.meituan.retrofit2.Call;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

/**
 * Sends a new portrait for the signed-in user: the bitmap goes as a Base64 JPEG with the user's
 * token, a waiting dialog shows meanwhile, and AvatarUploadCallback stores the answer and closes
 * the dialog.
 */
public final class AvatarUploader {
    private AvatarUploader() {
    }

    @SuppressWarnings("unchecked")
    public static void upload(ICallbackBase callback, FragmentActivity activity, Bitmap bitmap) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        ProgressDialogFragment.showDialog(fragmentManager);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        String picture = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        Call<User> call = PassportApi.getService().uploadUserAvatar(UserCenter.getInstance(activity).getToken(), picture);
        call.enqueue(new AvatarUploadCallback(callback, activity, new WeakReference<>(fragmentManager), null));
    }

    /** The form the profile page calls: it hears the new avatar's url once the upload is stored. */
    public static void upload(final SuccessCallback<String> callback, FragmentActivity activity, Bitmap bitmap) {
        upload(new ICallbackBase<User>() {
            @Override
            public void onSuccess(User user) {
                callback.onSuccess(user == null ? null : user.avatarurl);
            }

            @Override
            public void onFailed(Throwable t) {
            }
        }, activity, bitmap);
    }
}
