/*
 * The handler, activity and error are stored when the action is built. When the request code
 * arrives, onRequestCode passes all four to YodaResumeHandler.showYodaConfirm. The code is known
 * only at that point, so it cannot be fixed at construction.
 */
package com.meituan.passport.handler.resume;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.exception.RequestCodeHandler;

/**
 * Starts the risk check (Yoda) of a YodaResumeHandler with the request code the error carried.
 */
public final class YodaConfirmAction implements RequestCodeHandler.RequestCodeListener {

    public final YodaResumeHandler handler;
    public final FragmentActivity activity;
    public final ApiException apiException;

    public YodaConfirmAction(YodaResumeHandler handler, FragmentActivity activity, ApiException apiException) {
        this.handler = handler;
        this.activity = activity;
        this.apiException = apiException;
    }

    @Override
    public void onRequestCode(String requestCode) {
        YodaResumeHandler.showYodaConfirm(handler, activity, apiException, requestCode);
    }
}
