/*
 * Declares the two calls a face verification screen must provide.
 */
package com.meituan.android.pay.process.ntv.pay;

public interface FaceVerifyView {

    void hideLoading();

    void showMessage(String s);

}
