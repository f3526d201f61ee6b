/*
 * Finishes a JS share call when the share activity returns. It sends the page the channel last
 * stored in shareState.shareType by ShareJsPerformer.
 */
package com.meituan.retail.android.web;

import android.app.Activity;
import android.content.Intent;

import com.dianping.titans.js.IJSHandlerDelegate;
import com.dianping.titansmodel.ShareResult;
import com.meituan.retail.common.android.utils.LogUtils3;

    public final class ShareResultPerformer implements IJSHandlerDelegate.OnActivityResultListener {
        public final RetailJsPerformer shareState;
        public final IJSHandlerDelegate jsHandler;

        public ShareResultPerformer(RetailJsPerformer shareState, IJSHandlerDelegate jsHandler) {
            this.shareState = shareState;
            this.jsHandler = jsHandler;
        }

        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Both conditions are required. For example, request 101 with RESULT_CANCELED, or any
            // other request code, sends nothing back from here.
            if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
                ShareResult shareResult = new ShareResult();
                shareResult.channel = shareState.shareType;
                LogUtils3.logInfo("JSBPerformer", "read share type on share end: " + shareState.shareType);
                jsHandler.successCallback(shareResult);
            }
        }
    }
