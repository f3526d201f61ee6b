package com.meituan.retail.c.android.trade.api;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.meituan.retail.c.android.network.ApiCallback;

/**
 * An API callback that shows a loading dialog, in the given style, from the moment the request is
 * subscribed until its answer or failure arrives.
 */
public abstract class DialogRequestCallback<T, E> extends ApiCallback<T, E> {
    private final Dialog dialog;

    public DialogRequestCallback(Context context, int loadingType) {
        dialog = new Dialog(context, loadingType);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
    }

    @Override
    public void onStart() {
        dialog.show();
    }

    @Override
    public void onNext(Object answer) {
        dialog.dismiss();
        super.onNext(answer);
    }

    @Override
    public void onError(Throwable throwable) {
        dialog.dismiss();
        super.onError(throwable);
    }
}
