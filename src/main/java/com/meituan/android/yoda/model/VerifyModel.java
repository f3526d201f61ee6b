package com.meituan.android.yoda.model;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.meituan.android.yoda.interfaces.VerifyListSwitchHandler;

/** The verification a view belongs to, found through the activity that shows it. */
public final class VerifyModel {

    private final Activity activity;
    private final String requestCode;

    private VerifyModel(Activity activity, String requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static VerifyModel from(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        String requestCode = view instanceof com.meituan.android.yoda.model.pageinfo.PageInfo
                ? ((com.meituan.android.yoda.model.pageinfo.PageInfo) view).getRequestCode() : null;
        return new VerifyModel(context instanceof Activity ? (Activity) context : null, requestCode);
    }

    /** The user asked for another way of verifying: the screen switches to the list of ways. */
    public void onOtherConfirm() {
        if (activity instanceof VerifyListSwitchHandler) {
            ((VerifyListSwitchHandler) activity).onListSwitched(requestCode, -1);
        }
    }
}
