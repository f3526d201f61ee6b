package com.meituan.passport.utils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.meituan.passport.UserCenter;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.dialogs.ProgressDialogFragment;
import com.meituan.passport.handler.exception.ExceptionHandlerCallback;
import com.meituan.passport.pojo.User;
import com.sankuai.meituan.retrofit2.Call;

import java.lang.ref.WeakReference;

/**
 * Sets the signed-in user's portrait from a WeChat authorization: the server takes the WeChat
 * access token and open id with the user's token, a waiting dialog shows meanwhile, and
 * AvatarUploadCallback stores the answer and closes the dialog.
 */
public final class AvatarUpdater {
    private AvatarUpdater() {
    }

    @SuppressWarnings("unchecked")
    public static void update(ResultCallback callback, ExceptionHandlerCallback errorHandler, FragmentActivity activity,
            String accessToken, String openId) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        ProgressDialogFragment.showDialog(fragmentManager);
        Call<User> call = PassportApi.getService().updateOauthAvatar(UserCenter.getInstance(activity).getToken(),
                "weixin", accessToken, openId);
        call.enqueue(new AvatarUploadCallback(callback, activity, new WeakReference<>(fragmentManager), errorHandler));
    }
}
