/*
 * Takes the result of loading a cropped avatar image and either uploads it through AvatarUploader
 * or reports an error to the listener. The activity and listener are set in the constructor and
 * read later by both image callbacks and by the anonymous upload callback. A null listener
 * silently drops the results that would go to it.
 */
package com.meituan.passport.jsbridge.uploadportrait;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.sniffer.Sniffer;
import com.meituan.android.privacy.aop.PrivacyHookHelper;
import com.meituan.passport.addifun.information.AvatarUploader;
import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.plugins.ImageCallbackAdapter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.v.android.R;

/**
 * Both listener callers cast it to UploadPortraitJSHandler.PortraitResultHandler, so any other
 * PortraitCallback implementation fails with ClassCastException. Error codes sent: -11 crop load
 * failed, -10 too large, -8 upload returned no user, and a failed upload's own code (-999
 * without one).
 */
public final class CropImageLoader extends ImageCallbackAdapter {
    /**
     * Public and mutable; used for the finishing check, for resource strings and as the upload's
     * activity.
     */
    public FragmentActivity activity;
    public PortraitCallback listener;

    /**
     * Has no methods, so it only marks the listener type that the callbacks cast.
     */
    public interface PortraitCallback {
    }

    public CropImageLoader(FragmentActivity fragmentActivity, PortraitCallback portraitCallback) {
        this.activity = fragmentActivity;
        this.listener = portraitCallback;
    }

    @Override
    public final void onFailure() {
        com.alipay.sdk.m.u.b_2.y("ReSizeDownload.onLoadFailed", "crop image load failed", "");
        // The crop failure is reported to Sniffer even when there is no listener.
        Sniffer.reportWithSubtype("default", "homepage", "avatar", "\u88c1\u526a\u5931\u8d25",
                "\u56fe\u7247\u52a0\u8f7d\u5931\u8d25");
        PortraitCallback portraitCallback = this.listener;
        if (portraitCallback != null) {
            ((UploadPortraitJSHandler.PortraitResultHandler) portraitCallback).onError(-11, "\u88c1\u526a\u56fe\u7247\u52a0\u8f7d\u5931\u8d25");
        }
    }

    @Override
    public final void onSuccess(Bitmap bitmap) {
        Activity activity = this.activity;
        // A missing or finishing activity, or a null bitmap, ends the call with no listener
        // callback at all, so the page is never told.
        if (activity == null || activity.isFinishing() || bitmap == null) {
            return;
        }
        // a bitmap larger than 1024 KB is refused and not uploaded
        if ((bitmap.getRowBytes() * bitmap.getHeight()) / 1024 > 1024) {
            // Example: a 1080x1080 ARGB_8888 bitmap has 4320 row bytes, and 4320 * 1080 / 1024 =
            // 4556 KB, so it is refused; with integer division, up to 1024 KB plus 1023 bytes
            // still passes.
            PortraitCallback portraitCallback = this.listener;
            if (portraitCallback != null) {
                ((UploadPortraitJSHandler.PortraitResultHandler) portraitCallback).onError(-10, this.activity.getString(R.string.passport_pic_too_large));
            }
            return;
        }
        // The upload gets the activity and the full bitmap; the anonymous callback reads listener
        // and activity when it runs, so it sees any change made to these public fields after the
        // upload started.
        AvatarUploader.upload(new ICallbackBase() {
            @Override
            public final void onSuccess(Object obj) {
                // A null result counts as a failure and is sent as -8, not as success.
                User user = (User) obj;
                if (CropImageLoader.this.listener != null) {
                    if (user == null) {
                        ((UploadPortraitJSHandler.PortraitResultHandler) CropImageLoader.this.listener).onError(-8, CropImageLoader.this.activity.getString(R.string.passport_portrait_abnormal));
                    } else {
                        ((UploadPortraitJSHandler.PortraitResultHandler) CropImageLoader.this.listener).onSuccess();
                    }
                }
            }

            @Override
            public final void onFailed(Throwable th) {
                ApiException apiException;
                // The code and message come from the throwable itself or from its direct cause
                // only; deeper causes and other exceptions give -999 with an empty message.
                if (th instanceof ApiException) {
                    apiException = (ApiException) th;
                } else {
                    apiException = (th == null || !(th.getCause() instanceof ApiException)) ? null : (ApiException) th.getCause();
                }
                // The failure is reported to PrivacyHookHelper before the listener check, so it is
                // reported even with no listener.
                PrivacyHookHelper.reportChangePortraitFailure(apiException != null ? apiException.code : -999, apiException != null ? apiException.getMessage() : "");
                if (CropImageLoader.this.listener != null) {
                    ((UploadPortraitJSHandler.PortraitResultHandler) CropImageLoader.this.listener).onError(apiException != null ? apiException.code : -999, apiException != null ? apiException.getMessage() : "");
                }
            }
        }, this.activity, bitmap);
    }
}
