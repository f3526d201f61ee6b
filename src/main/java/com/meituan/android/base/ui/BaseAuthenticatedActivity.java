/*
 * Base activity that listens to the passport UserCenter's login events for its whole life through
 * a LoginEventListener. The subscription is opened in onCreate and closed in onDestroy, and both
 * methods are final so subclasses cannot change that pairing.
 */
package com.meituan.android.base.ui;

import android.os.Bundle;

import com.meituan.passport.UserCenter;
import com.sankuai.android.spawn.base.BaseActivity;

import rx.Subscription;

public class BaseAuthenticatedActivity extends BaseActivity {

    public static final int defaultFlag;

    static {
        defaultFlag = 0;
    }

    public Subscription loginSubscription;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserCenter userCenter = UserCenter.getInstance(getApplicationContext());
        loginSubscription = userCenter.loginEventObservable().subscribe(new LoginEventListener(this));
    }

    @Override
    public final void onDestroy() {
        // Unsubscribing here stops login events from reaching the activity once it is destroyed.
        loginSubscription.unsubscribe();
        super.onDestroy();
    }

}
