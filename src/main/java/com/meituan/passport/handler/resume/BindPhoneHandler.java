/*
 * Resumes a login that failed with code 101155 by opening the in-app bind-phone screen with the
 * ticket from the error's JSON data, and ends the stream quietly once that screen starts. The
 * original error is returned for any other code, missing data, a missing or empty ticket, a
 * finishing activity, an intent that does not resolve, or a parse failure.
 */
package com.meituan.passport.handler.resume;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginReporter;

import rx.Observable;

public final class BindPhoneHandler extends BaseResumeHandler<User> {

    public String loginType;
    public String currentPage;

    public BindPhoneHandler(final FragmentActivity activity, String loginType, String currentPage) {
        super(activity);
        this.loginType = loginType;
        this.currentPage = currentPage;
    }

    @Override
    public final Observable<User> handleError(ApiException e, final FragmentActivity activity) {
        if (e.code == 101155 && !TextUtils.isEmpty(e.data)) {
            // Both reports are sent as soon as the code and data match, before it is known whether
            // the screen can be opened.
            LoginReporter.getInstance().reportErrorCode(activity, e.code, loginType, "-999");
            LoginReporter.getInstance().reportResult(activity, loginType, "-999", e.code);
            try {
                // Data that is not a JSON object, such as an array, makes getAsJsonObject throw,
                // and the catch turns that into the plain error return; for example
                // {"ticket":"abc"} yields the ticket abc.
                JsonObject jsonObject = new JsonParser().parse(e.data).getAsJsonObject();
                if (jsonObject.has("ticket")) {
                    String ticket = jsonObject.get("ticket").getAsString();
                    if (!activity.isFinishing() && !TextUtils.isEmpty(ticket)) {
                        Intent intent = new Intent("com.meituan.android.intent.action.passport_bind_phone");
                        // Setting the package limits resolution of this action to components
                        // inside this app.
                        intent.setPackage(activity.getPackageName());
                        intent.putExtra("ticket", ticket);
                        intent.putExtra("loginType", loginType);
                        intent.putExtra("currentPage", currentPage);
                        intent.putExtra("code", e.code);
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivityForResult(intent, 11);
                            // An empty stream completes without a value or an error, so no later
                            // handler sees this failure; the bind screen's outcome goes to the
                            // activity under request code 11.
                            return Observable.empty();
                        }
                    }
                }
            } catch (Exception ignore) {
                PasswordUtils.handleException();
            }
        }
        return Observable.error(e);
    }
}
