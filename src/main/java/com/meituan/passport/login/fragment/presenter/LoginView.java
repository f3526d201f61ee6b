/*
 * View side of a login presenter: onError gets a non-null ApiException, onSuccess a result of type
 * R.
 */
package com.meituan.passport.login.fragment.presenter;

import androidx.annotation.NonNull;

import com.meituan.passport.exception.ApiException;

public interface LoginView<R> {
    void onError(@NonNull ApiException error);

    void onSuccess(R result);
}
