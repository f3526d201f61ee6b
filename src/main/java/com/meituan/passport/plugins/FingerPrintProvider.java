/*
 * Base class for sources of a fingerprint string. Subclasses implement the blocking
 * fetchFingerPrint, and the final methods wrap it in one of two ways: as an io-scheduled
 * Observable, or as direct calls that turn an IOException into null or an empty string.
 */
package com.meituan.passport.plugins;

import android.text.TextUtils;

import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.passport.utils.Utils;

import java.io.IOException;

import rx.Observable;
import rx.schedulers.Schedulers;

public abstract class FingerPrintProvider {

    /**
     * The Observable is cold, so each subscription runs fetchFingerPrint again on an io thread.
     */
    public final Observable<String> observeFingerPrint() {
        return Observable.create(new FingerPrintOnSubscribe(this))
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取 FingerPrint，获取失败返回 null
     *
     * @return fingerPrint
     */
    public final String getFingerPrint() {
        try {
            String fingerPrint = fetchFingerPrint();
            if (TextUtils.isEmpty(fingerPrint)) {
                new IOException("fingerPrint is empty");
                PasswordUtils.logError();
            }

            return fingerPrint;

        } catch (IOException e) {
            Utils.logException(this.getClass(), e);
            return null;
        }
    }

    /**
     * 获取 FingerPrint 方法,如果获取失败返回空串
     *
     * @return fingerPrint
     */
    public final String getFingerPrintSafe() {
        try {
            String fingerPrint = fetchFingerPrint();
            // Only an IOException maps to ""; whatever fetchFingerPrint returns, null included,
            // passes through unchanged.
            return fingerPrint;

        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 同步获取 FingerPrint
     */
    public abstract String fetchFingerPrint() throws IOException;

}//end for FingerPrintProvider
