/*
 * Completes an avatar-upload request on the Retrofit callback. On failure it sends the error to
 * the exception handler and to the caller's callback. On a usable response it copies the new
 * avatar type, avatar URL and token into the stored user, then reports success. Every path,
 * success or failure, ends by dismissing the progress dialog when its fragment manager can still
 * be reached through the weak reference.
 */
package com.meituan.passport.utils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alipay.sdk.m.u.b_2;
import com.meituan.passport.UserCenter;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.dialogs.ProgressDialogFragment;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.exception.BaseExceptionHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.sso.SsoHelper;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;

import java.lang.ref.WeakReference;

public final class AvatarUploadCallback implements Callback<User> {

    public final BaseExceptionHandler exceptionHandler;
    public final ICallbackBase callback;
    public final FragmentActivity activity;
    /**
     * Held weakly: once the referent has been collected, each dialog dismissal below is skipped.
     */
    public final WeakReference fragmentManagerRef;

    public AvatarUploadCallback(
            ICallbackBase callback,
            FragmentActivity activity,
            WeakReference fragmentManagerRef,
            BaseExceptionHandler exceptionHandler) {
        this.callback = callback;
        this.activity = activity;
        this.fragmentManagerRef = fragmentManagerRef;
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public void onFailure(Call<User> call, Throwable t) {
        b_2.y("NetUtils.startUploadUserAvatarPictureCall", "uploadUserAvatarPicture  exception", t != null ? t.getMessage() : "");

        if (exceptionHandler != null) {
            // Unwraps an ApiException cause before dispatching. Because t itself is reassigned,
            // the caller's onFailed also gets the cause, but only when an exception handler is
            // set.
            if (t != null && t.getCause() instanceof ApiException) {
                t = t.getCause();
            }
            exceptionHandler.dispatchError(t);
        }

        if (callback != null) {
            callback.onFailed(t);
        }
        if (fragmentManagerRef != null && fragmentManagerRef.get() != null) {
            ProgressDialogFragment.dismissDialog((FragmentManager) fragmentManagerRef.get());
        }
    }

    @Override
    public void onResponse(Call<User> call, Response<User> response) {
        // A usable response needs all three: a non-null response, a success HTTP status and a
        // body. Anything else is reported as onFailed(null), with no throwable.
        boolean isSuccess = response != null && response.isSuccessful() && response.body() != null;
        if (!isSuccess) {
            if (callback != null) {
                callback.onFailed(null);
            }
            if (fragmentManagerRef != null && fragmentManagerRef.get() != null) {
                ProgressDialogFragment.dismissDialog((FragmentManager) fragmentManagerRef.get());
            }
            return;
        }
        b_2.y("NetUtils.startUploadUserAvatarPictureCall", "uploadUserAvatarPicture response", "is successful");
        User user = response.body();
        UserCenter model = UserCenter.getInstance(activity);
        User old = model.getUser();
        // Only the avatar fields and the token are merged into the stored user, so its other data
        // stay as they were. With no stored user nothing is saved, yet success is still reported
        // with the server's user.
        if (old != null) {
            old.avatartype = user.avatartype;
            old.avatarurl = user.avatarurl;
            old.token = user.token;
            model.updateUserInfo(old);
            SsoHelper.saveAvatarUrl(activity, old.mobile, old.avatarurl);
            b_2.y("UserAvatarUtils.startUploadUserAvatarPictureCall",
                    "updateUserInfo", "avatartype = " + old.avatartype + ", avatarurl = "
                            + old.avatarurl);
        }

        if (callback != null) {
            callback.onSuccess(user);
        }
        if (fragmentManagerRef != null && fragmentManagerRef.get() != null) {
            ProgressDialogFragment.dismissDialog((FragmentManager) fragmentManagerRef.get());
        }
    }

}
