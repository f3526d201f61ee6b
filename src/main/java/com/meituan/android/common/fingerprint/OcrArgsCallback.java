/*
 * Answers argument, callback and button requests by casting one untyped source object to whatever
 * type each method needs. The argument getters treat it as a Bundle, get() as FingerprintConfig2,
 * notifyResult, notifyError and finishFlow as LifecycleCallback, and onClickButton as
 * OcrCaptureActivity. So which methods work depends entirely on what was passed to the
 * constructor. Only the Bundle getters catch a failed cast and fall back to a default; every other
 * method lets ClassCastException propagate.
 */
package com.meituan.android.common.fingerprint;

import android.app.Dialog;
import android.os.Bundle;

import com.meituan.android.common.fingerprint.utils.AppInfo;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.identifycardrecognizer.OcrCaptureActivity;
import com.meituan.android.neohybrid.framework.lifecycle.LifecycleCallback;
import com.meituan.android.paybase.dialog.BasePayDialog;

public final class OcrArgsCallback implements ValueSupplier, BasePayDialog.OnButtonClickListener {
    public Object source;

    /**
     * Bundle.getInt yields 0 for a missing key, and a null or non-Bundle source also yields 0, so
     * a result of 0 cannot tell "unset" from "set to 0".
     */
    public final int getAction() {
        int intValue;
        try {
            Bundle bundle = (Bundle) this.source;
            if (bundle != null) {
                intValue = bundle.getInt("arg_action");
            } else {
                intValue = 0;
            }
            return intValue;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A missing key, a null source and a source that is not a Bundle (the ClassCastException is
     * caught) all give false.
     */
    public final boolean getBooleanArg(String key) {
        boolean booleanValue;
        try {
            Bundle bundle = (Bundle) this.source;
            if (bundle != null) {
                booleanValue = bundle.getBoolean(key, false);
            } else {
                booleanValue = false;
            }
            return booleanValue;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The two empty cases differ: a Bundle lacking the key gives "", while a null or non-Bundle
     * source gives null. For example, a Bundle without "arg_ticket" makes getTicket() return "",
     * but a null source makes it return null.
     */
    public final String getStringArg(String key) {
        try {
            Bundle bundle = (Bundle) this.source;
            if (bundle != null) {
                return bundle.getString(key, "");
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public OcrArgsCallback(Object paramObject) {
        this.source = paramObject;
    }

    /**
     * The wrapped activity is not a Bundle, so on this instance every argument getter returns its
     * default and only onClickButton is meaningful.
     */
    public static BasePayDialog.OnButtonClickListener create(OcrCaptureActivity paramOcrCaptureActivity) {
        return new OcrArgsCallback(paramOcrCaptureActivity);
    }

    public final String getCountryCode() {
        return getStringArg("arg_country_code");
    }

    public final boolean isCheckboxChecked() {
        return getBooleanArg("arg_is_checkbox_checked");
    }

    public final boolean isFirstShow() {
        return getBooleanArg("arg_is_first_show");
    }

    public final boolean isVoice() {
        return getBooleanArg("arg_is_voice");
    }

    @Override
    public final Object get() {
        // The cast is unguarded: the source must be a FingerprintConfig2, whose context is handed
        // to AppInfo.getInfo.
        return AppInfo.getInfo(((FingerprintConfig2) this.source).context);
    }

    public final void notifyResult(int code, String message) {
        ((LifecycleCallback) this.source).dispatchResult(code, message);
    }

    /**
     * Unlike notifyResult, which forwards the caller's code to dispatchResult, this always goes
     * through dispatchResponse with status 200.
     */
    public final void notifyError(String message) {
        ((LifecycleCallback) this.source).dispatchResponse(200, message);
    }

    public final void finishFlow() {
        ((LifecycleCallback) this.source).finish();
    }

    public final String getPhoneNumber() {
        return getStringArg("arg_phone_number");
    }

    public final String getPoiId() {
        return getStringArg("arg_poi_id");
    }

    public final String getRequestCode() {
        return getStringArg("arg_requestCode");
    }

    public final String getResponseCode() {
        return getStringArg("arg_responseCode");
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        // The clicked dialog is not passed on; the retry handler receives only the activity.
        OcrCaptureActivity.handleRetryClick((OcrCaptureActivity) this.source);
    }

    public final String getTicket() {
        return getStringArg("arg_ticket");
    }

    public final boolean isVoiceConfirm() {
        return getBooleanArg("arg_voice_confirm");
    }

    public final String getYodaResult() {
        return getStringArg("arg_yoda_result");
    }
}
