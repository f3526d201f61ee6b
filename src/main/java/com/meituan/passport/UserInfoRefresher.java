/*
 * Refreshes the logged-in user's profile from the server. A lazily created singleton holds the
 * context. refreshUserInfo enqueues updateUser with the current token and, on success, stores the
 * returned user with that token put back on it. On API errors 401 to 405 it passes the weakly held
 * activity to ErrorNavigator.
 */
package com.meituan.passport;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.PassportApi;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Response;

import java.lang.ref.WeakReference;

/**
 * 刷新当前登录用户的信息
 */
public final class UserInfoRefresher {

    public UserInfoRefresher(@NonNull Context context) {
        // Uses the application context when there is one, so the singleton does not hold an
        // activity, and falls back to the given context otherwise.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call's context is used, and later calls get the same instance whatever
     * context they pass.
     */
    public static synchronized UserInfoRefresher getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoRefresher(context);
        }
        return instance;
    }

    public final void refreshUserInfo(final Activity activity) {
        final UserCenter userCenter = UserCenter.getInstance(context);
        if (userCenter.isLogin()) {
            // The token is captured here and written onto the returned user, overwriting any token
            // in the response body.
            final String token = userCenter.getUser().token;
            final WeakReference<Activity> weakActivity = new WeakReference<>(activity);
            PassportApi.getService().updateUser(token, User.ALL_USER_FIELDS_KEYS).enqueue(new Callback2<User>() {
                @Override
                public final void onResponse(Call<User> call, Response<User> response) {
                    // Unsuccessful responses and null bodies are ignored silently.
                    final boolean valid = response != null && response.isSuccessful() && (response.body() != null);
                    if (!valid) {
                        return;
                    }
                    User user = response.body();
                    user.token = token;
                    UserCenter.getInstance(context).updateUserInfo(user);
                }

                @Override
                public final void onFailure(Call<User> call, Throwable error) {
                    ApiException apiException = null;
                    if (error instanceof ApiException) {
                        apiException = (ApiException) error;
                    } else if (error != null && error.getCause() instanceof ApiException) {
                        apiException = (ApiException) error.getCause();
                    }
                    if (apiException != null) {
                        Activity baseActivity = weakActivity.get();
                        if (baseActivity == null) {
                            return;
                        }
                        final int code = apiException.code;
                        final String message = apiException.getMessage();
                        // Only codes 401 through 405 qualify, and only while the activity still
                        // exists, is not finishing and the user is still logged in when the
                        // callback runs.
                        if (code > 400 && code < 406 && !baseActivity.isFinishing() && userCenter.isLogin()) {

                            LogoutInfo.NativeUrlData nativeUrlData = new LogoutInfo.NativeUrlData("user/info", code);
                            LogoutInfo logoutInfo = new LogoutInfo("com.meituan.passport", nativeUrlData, null);

                            ErrorNavigator.getInstance().handleAccountError(baseActivity, code, message, logoutInfo);
                        }
                    }
                }
            });
        } else {
            com.alipay.sdk.m.l0.c_2.y();
        }
    }

    public final Context context;
    public static UserInfoRefresher instance;
}
