/*
 * Gets the user's store POI before a caller carries on, and shows a loading dialog while a network
 * request is pending. show stores the activity and callback in the helper's fields. It then either
 * answers at once from PoiManager2's cached store, or asks PoiManager for the POI through an
 * anonymous PoiCallback. That callback's onStart creates or reuses the dialog. onSuccess and
 * onError report to the caller, then dismissDialog closes the dialog. onDismiss clears the dialog
 * field, so the next request builds a new one. getInstance hands out one shared helper, so its
 * fields are shared by every caller that goes through it.
 */
package com.meituan.retail.c.android.newhome.newmain.router;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.android.poi.PoiCallback;
import com.meituan.retail.android.poi.PoiManager;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.common.android.utils.NavigationUtils;
import com.meituan.retail.elephant.initimpl.router.MainHomeFallback;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

/**
 * Shows a loading dialog while the POI is requested, then calls onSuccess on success or
 * onFailure on error. The activity is held weakly, so a pending request does not keep a
 * finished activity alive.
 */
public final class LocationDialogHelper implements DialogInterface.OnDismissListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cleared after its first use, so one show call triggers at most one of onSuccess or
     * onFailure.
     */
    public Callback2 callback;
    /**
     * Reused across onStart calls while it is set. It is cleared by onDismiss, or by dismissDialog
     * when the activity is no longer alive.
     */
    public Dialog dialog;
    /**
     * Replaced on each show call, and read by onStart and dismissDialog.
     */
    public WeakReference<Activity> activityRef;

    public LocationDialogHelper() {
    }


    /**
     * 启动定位，先判断有没有，没有就起，然后回调
     *
     * @param activity activity
     * @param callback callback
     */
    public final void show(Activity activity, Callback2 callback) {
        Object[] objArr = {activity, callback};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 11940691)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 11940691);
            return;
        }
        // Because getInstance shares one helper, a second show before the first request finishes
        // replaces the activity and callback, so only the later caller is told the result.
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
        PoiCallback poiCallback = new PoiCallback() {

            @Override
            public final void onStart() {
                LocationDialogHelper helper = LocationDialogHelper.this;
                Object[] objArr = new Object[0];
                ChangeQuickRedirect changeQuickRedirect2 = LocationDialogHelper.changeQuickRedirect;
                if (PatchProxy.isSupport(objArr, helper, changeQuickRedirect2, 9196462)) {
                    PatchProxy.accessDispatch(objArr, helper, changeQuickRedirect2, 9196462);
                    return;
                }
                Activity activity = helper.activityRef.get();
                // With no live activity the dialog is neither created nor shown, but the request
                // keeps running and its result is still reported.
                if (NavigationUtils.isActivityAlive(activity)) {
                    if (helper.dialog == null) {
                        Object[] objArr2 = {activity, new Integer(R.layout.maicai_controls_view_loading)};
                        ChangeQuickRedirect changeQuickRedirect3 = LocationDialogHelper.changeQuickRedirect;
                        Dialog loadingDialog;
                        if (PatchProxy.isSupport(objArr2, helper, changeQuickRedirect3, 14626903)) {
                            loadingDialog = (Dialog) PatchProxy.accessDispatch(objArr2, helper, changeQuickRedirect3, 14626903);
                        } else {
                            loadingDialog = new Dialog(activity, R.style.maicai_trade_TranslucentDialog);
                            loadingDialog.setContentView(R.layout.maicai_controls_view_loading);
                            // Back dismisses the dialog, while a touch outside it does not.
                            // Dismissing only clears the dialog field through onDismiss; it does
                            // not stop the request or its callback.
                            loadingDialog.setCancelable(true);
                            loadingDialog.setCanceledOnTouchOutside(false);
                            loadingDialog.setOnDismissListener(helper);
                        }
                        helper.dialog = loadingDialog;
                    }
                    // Keeps the dialog from being shown twice when onStart fires again while it is
                    // still up.
                    if (!helper.dialog.isShowing()) {
                        helper.dialog.show();
                    }
                }
            }

            @Override
            public final void onSuccess(@NonNull PoiEntity poiEntity) {
                LocationDialogHelper helper = LocationDialogHelper.this;
                Object[] objArr = new Object[0];
                ChangeQuickRedirect changeQuickRedirect2 = LocationDialogHelper.changeQuickRedirect;
                if (PatchProxy.isSupport(objArr, helper, changeQuickRedirect2, 13983191)) {
                    PatchProxy.accessDispatch(objArr, helper, changeQuickRedirect2, 13983191);
                } else {
                    // The callback is cast to MainHomeFallback here and in onError, so show's
                    // callback has to be one.
                    Callback2 callback2 = helper.callback;
                    if (callback2 != null) {
                        ((MainHomeFallback) callback2).onSuccess();
                        helper.callback = null;
                    }
                }
                // Runs whether or not a callback was still set. This includes the cached-store
                // path, where no dialog was ever created.
                dismissDialog(LocationDialogHelper.this);
            }

            @Override
            public final void onError(@NonNull ApiError<ResponseError> apiError) {
                LocationDialogHelper helper = LocationDialogHelper.this;
                Object[] objArr = new Object[0];
                ChangeQuickRedirect changeQuickRedirect2 = LocationDialogHelper.changeQuickRedirect;
                if (PatchProxy.isSupport(objArr, helper, changeQuickRedirect2, 5356337)) {
                    PatchProxy.accessDispatch(objArr, helper, changeQuickRedirect2, 5356337);
                } else {
                    Callback2 callback2 = helper.callback;
                    if (callback2 != null) {
                        ((MainHomeFallback) callback2).onFailure();
                        helper.callback = null;
                    }
                }
                dismissDialog(LocationDialogHelper.this);
            }
        };
        PoiEntity storeEntity = PoiManager2.getInstance().getStoreEntity();
        // A valid cached store POI completes at once through onSuccess. This path never calls
        // onStart, so no loading dialog appears.
        if (storeEntity.isPoiValid()) {
            poiCallback.onSuccess(storeEntity);
        } else {
            PoiManager.getInstance().requestPoiWithCheck(null, "FROM_POI_INIT_TASK", false, poiCallback);
        }
    }

    /**
     * When the activity is no longer alive, only the reference is dropped and dismiss is not
     * called. Otherwise dismiss triggers onDismiss, which clears the field.
     */
    public static void dismissDialog(LocationDialogHelper helper) {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, helper, changeQuickRedirect2, 7100400)) {
            PatchProxy.accessDispatch(objArr, helper, changeQuickRedirect2, 7100400);
        } else if (!NavigationUtils.isActivityAlive(helper.activityRef.get())) {
            helper.dialog = null;
        } else {
            Dialog dialog = helper.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Holder class: the instance is created the first time getInstance reads it. The public
     * constructor still allows other, separate helpers to exist.
     */
    public static final class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static LocationDialogHelper instance = new LocationDialogHelper();
    }

    public static LocationDialogHelper getInstance() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 12237878)) {
            return (LocationDialogHelper) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 12237878);
        }
        return InstanceHolder.instance;
    }

    /**
     * Told whether the POI is ready: onSuccess when a store is set, onFailure when the request
     * failed.
     */
    public interface Callback2 {
        void onSuccess();

        void onFailure();
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Lets the next onStart build a new dialog instead of reusing one that was dismissed.
        this.dialog = null;
    }
}
