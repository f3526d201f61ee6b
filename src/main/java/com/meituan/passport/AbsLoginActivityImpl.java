/*
 * Abstract base for login host activities: a back press becomes a login cancel, and a successful
 * result for request 11 closes the screen. cancelLogin first runs the default back handling, then,
 * unless the stored type is "operator_login_dialog_to_other", tells the user center about the
 * cancel, clears cached login data and the login type, and syncs the outer login state.
 */
package com.meituan.passport;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.meituan.android.common.fingerprint.ParamStore;
import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.passport.outer.OuterIntentHandler;
import com.meituan.passport.plugins.PluginRegistry;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class AbsLoginActivityImpl extends BaseActivity implements PassportHostActivity {

    /**
     * 取消登录
     */
    public final void cancelLogin() {
        super.onBackPressed();
        // Passing 0 for both animations turns off the exit transition.
        overridePendingTransition(0, 0);
        String type = ParamStore.getInstance().getString();
        boolean shouldCancelLogin;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // From Android 14 the activity is finished here explicitly if it is not finishing yet
            shouldCancelLogin = !TextUtils.equals(type, "operator_login_dialog_to_other");
            if (!isFinishing()) {
                finish();
            }
        } else {
            // Below Android 14, cleanup runs only if the default back handling has already begun
            // finishing the activity.
            shouldCancelLogin = isFinishing() && !TextUtils.equals(type, "operator_login_dialog_to_other");
        }
        if (shouldCancelLogin) {
            UserCenter.getInstance(this).loginCancel();
            LoginCacheCleaner.clear(getApplicationContext(), getPackageName());
            OuterIntentHandler.getInstance().syncLoginState();
            if (RecommendLoginHelper.getInstance().isRecommendMode()) {
                com.alipay.sdk.m.j.b_2.g0();
            }
            com.meituan.passport.login.LoginTypeHolder.clear();
            com.brirotix.impl.o.Y("login.type.not.sure", false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MiscMonitor.enter();
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            // -1 is RESULT_OK, so a successful child result passes success on to this activity's
            // caller.
            if (resultCode == -1) {
                setResult(RESULT_OK);
                finish();
            }
        }
        MiscMonitor.exit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned instance is not kept, so only what getInstance does when called matters
        // here.
        PluginRegistry.getInstance();
    }

    @Override
    public void onBackPressed() {
        // Back presses go to cancelLogin, which itself calls the default back handling.
        cancelLogin();
    }
}
