/*
 * Maps share-library error codes to MSI LegacyError values and, as a share listener, turns a share
 * result into a success callback or a reported error. toMsiError is also used by ShareCallback, so
 * changing its mapping changes the errors both listeners report. onShareResultWithError ends by
 * recycling the local image on shareParam, so that bitmap must not be used after a share result
 * arrives.
 */
package com.meituan.retail.android.mall.msi;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.meituan.msi.addapter.share.MTShareParam;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.LegacyError;
import com.meituan.msi.bean.ApiContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.ShareListenerAdapter;

 public final class ShareErrorHandler extends ShareListenerAdapter {
     public ApiCallback callback;
     public MTShareParam shareParam;
     public ApiContext context;

     public static ChangeQuickRedirect changeQuickRedirect;

     public ShareErrorHandler(ApiCallback callback, MTShareParam shareParam, ApiContext context) {
         Object[] args = {callback, shareParam, context};
         ChangeQuickRedirect redirect = changeQuickRedirect;
         // If the call is dispatched through PatchProxy, the fields are not assigned and stay
         // null.
         if (PatchProxy.isSupport(args, this, redirect, 10608964)) {
             PatchProxy.accessDispatch(args, this, redirect, 10608964);
             return;
         }
         this.callback = callback;
         this.shareParam = shareParam;
         this.context = context;
     }

     public static LegacyError toMsiError(@NonNull OnShareListener.ShareStatus shareStatus, Constant.ErrorCode errorCode) {
         Object[] args = {shareStatus, errorCode};
         ChangeQuickRedirect redirect = changeQuickRedirect;
         if (PatchProxy.isSupport(args, null, redirect, 14147533)) {
             return (LegacyError) PatchProxy.accessDispatch(args, null, redirect, 14147533);
         } else if (errorCode == null) {
             return shareStatus == OnShareListener.ShareStatus.CANCEL ? new LegacyError(1, 10017) : new LegacyError(2, 20001);
         } else {
             // The mapping keys on the enum's ordinal, so it follows the declaration order of
             // Constant.ErrorCode; reordering or inserting constants there shifts every result
             // below. For example ordinal 4 yields LegacyError(1, 10017), the same value a CANCEL
             // with no code gets.
             switch (errorCode.ordinal()) {
                 case 0:
                     return new LegacyError(1, 10013);
                 case 1:
                     return new LegacyError(1, 20014);
                 case 2:
                     return new LegacyError(1, 10015);
                 case 3:
                     return new LegacyError(1, 10016);
                 case 4:
                     return new LegacyError(1, 10017);
                 case 5:
                     return new LegacyError(1, 10018);
                 case 6:
                     return new LegacyError(1, 10019);
                 case 7:
                     return new LegacyError(1, 10020);
                 case 8:
                     return new LegacyError(1, 10021);
                 case 9:
                     return new LegacyError(1,  10022);
                 case 10:
                     return new LegacyError(1,  20023);
                 case 11:
                     return new LegacyError(1,  10024);
                 // Ordinals from 12 up fall back on the status alone: CANCEL gives LegacyError(1,
                 // 1), anything else LegacyError(2, 1).
                 default:
                     return shareStatus == OnShareListener.ShareStatus.CANCEL ? new LegacyError(1, 1) : new LegacyError(2, 1);
             }
         }
     }

     @Override
     public void onShareResultWithError(IShareBase.ShareType shareType, OnShareListener.ShareStatus shareStatus, Constant.ErrorCode errorCode) {
         Object[] args = {shareType, shareStatus, errorCode};
         ChangeQuickRedirect redirect = changeQuickRedirect;
         if (PatchProxy.isSupport(args, this, redirect, 1022278)) {
             PatchProxy.accessDispatch(args, this, redirect, 1022278);
             return;
         }
         switch (shareStatus) {
             case COMPLETE:
                 // Success carries no payload; the callback receives null.
                 this.callback.onSuccess(null);
                 break;
             case FAILED:
                 // The status passed is fixed per branch, so it only affects toMsiError's
                 // null-code and default cases.
                 this.context.reportDeprecatedError(500, "failed", toMsiError(OnShareListener.ShareStatus.FAILED, errorCode));
                 break;
             case CANCEL:
                 this.context.reportDeprecatedError(500, "cancel", toMsiError(OnShareListener.ShareStatus.CANCEL, errorCode));
                 break;
             // Other statuses report nothing, but the bitmap below is still recycled.
             default:
                 break;
         }
         // This runs after every status, so shareParam must be non-null; recycling frees the
         // bitmap's pixels and any later drawing of it fails.
         Bitmap bitmap = this.shareParam.localImage;
         if (bitmap != null) {
             bitmap.recycle();
         }
     }
 }
