/*
 * Base activity that ties a screen to the login state held by UserCenter. onCreate subscribes to
 * login events for the activity's lifetime, and onDestroy ends that subscription. Subclasses check
 * isLoggedIn, call openSignIn, and override the hooks, which by default do nothing on login and
 * finish on cancel.
 */
package com.sankuai.android.favorite.rx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.android.paladin.PaladinEntry;
import com.meituan.passport.UserCenter;
import com.sankuai.android.spawn.base.BaseActivity;

import rx.Subscription;
import rx.functions.Action1;

public class FavoriteBaseAuthenticatedActivity extends BaseActivity {
    static {
        PaladinEntry.record("809e17bdb08a61754e4a73787afd6d04");
    }
    /**
     * Set in onCreate; isLoggedIn depends on it, so it cannot be used before that.
     */
    protected UserCenter userCenter;
    private Subscription loginSubscription;

    /**
     * Subscribes to login events: a login calls onUserLoggedIn, a cancelled login calls onLoginCancelled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userCenter = UserCenter.getInstance(getApplicationContext());
        // Events arrive untyped and are cast to LoginEvent; event types other than login and
        // cancel are ignored.
        loginSubscription = userCenter.loginEventObservable().subscribe(new Action1() {
            @Override
            public void call(Object event) {
                onLoginEvent((UserCenter.LoginEvent) event);
            }

            public void onLoginEvent(final UserCenter.LoginEvent loginEvent) {
                if (loginEvent.type == UserCenter.LoginEventType.login) {
                    onUserLoggedIn();
                } else if (loginEvent.type == UserCenter.LoginEventType.cancel) {
                    onLoginCancelled();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Ends delivery so no login callback reaches this activity after it is destroyed.
        loginSubscription.unsubscribe();
        super.onDestroy();
    }

    protected boolean isLoggedIn() {
        return userCenter.isLogin();
    }

    protected void openSignIn() {
        // Builds a VIEW intent for the app's sign-in URI and limits it to this package, so only an
        // activity inside this app resolves it.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("iexampleapp");
        builder.authority("www.app.example");
        builder.appendEncodedPath("signin");
        Intent loginIntent = new Intent();
        loginIntent.addCategory(Intent.CATEGORY_DEFAULT);
        loginIntent.setAction(Intent.ACTION_VIEW);
        loginIntent.setData(builder.build());
        loginIntent.setPackage(getPackageName());
        startActivity(loginIntent);
    }

    protected void onLoginCancelled() {
        finish();
    }

    protected void onUserLoggedIn() {
    }
}
