/*
 * Receives YodaHandler's request code from RequestCodeHandler and routes the outcome into that
 * handler's result subject. An empty code shows an IO-error snackbar and completes the subject.
 * Any other code subscribes the subject to the stream built from a ProductParamsTask. getPageData
 * simply delegates to PassportApi.
 */
package com.meituan.passport.handler.resume;

import com.meituan.android.cashier.newrouter.ProductParamsTask;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.handler.exception.RequestCodeHandler;
import com.meituan.passport.utils.CombineLatestUtils;
import com.meituan.passport.utils.PassportApi;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

import rx.Observable;

public final class YodaErrorCallback implements RequestCodeHandler.RequestCodeListener {
    public final YodaHandler owner;
    public final FragmentActivity activity;

    public YodaErrorCallback(YodaHandler source, FragmentActivity activity) {
        this.owner = source;
        this.activity = activity;
    }

    @Override
    public final void onRequestCode(String requestCode) {
        if (TextUtils.isEmpty(requestCode)) {
            // The activity and its resources are checked, so the subject is still completed even
            // when no snackbar can be shown.
            if (activity != null && activity.getResources() != null) {
                new SnackbarBuilder(activity, activity.getResources().getString(R.string.passport_tips_io_error), 0).show();
            }
            owner.resultSubject.onCompleted();
        } else {
            CombineLatestUtils.combineLatestFlatMap(new ProductParamsTask(requestCode)).subscribe(owner.resultSubject);
        }
    }

    public static Observable getPageData(String productParams, String bizId, String bizAction) {
        return PassportApi.getInstance().getPageData(productParams, bizId, bizAction);
    }
}
