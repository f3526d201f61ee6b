package com.meituan.retail.c.android.mine.address;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.network.ApiFailure;
import com.meituan.retail.c.android.subscriber.RequestSubscriber;

/**
 * A RequestSubscriber for requests that need a signed-in user: a failure while nobody is signed in
 * goes to onLoginRequired instead of onFailure.
 */
public abstract class LoginCheckSubscriber<T, E> extends RequestSubscriber<T, E> {

    public LoginCheckSubscriber(Context context) {
        super(context);
    }

    public abstract void onLoginRequired();

    @Override
    public void onFailure(@NonNull ApiFailure<E> failure) {
        if (RetailAccountManager.getInstance().isLogin()) {
            super.onFailure(failure);
        } else {
            onLoginRequired();
        }
    }
}
