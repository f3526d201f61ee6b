/*
 * Shows a tappable action sheet on the caller's activity and reports the outcome through the
 * MsiContext. ItemTapListener turns a tap into a success carrying the index, and CancelListener
 * turns a dismissal into a "cancel" error. The call is refused up front when the page is not in a
 * usable lifecycle state or the activity is absent or finishing.
 */
package com.meituan.msi.api.dialog;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.ColorUtil;
import com.meituan.msi.view.ActionSheetDialog;

public class ActionSheetApi implements IMsiApi {
    @MsiApiMethod(name = "showActionSheet", onUiThread = true, request = ActionSheetParam.class, response = ActionSheetResponse.class)
    public void showActionSheet(ActionSheetParam param, MsiContext context) {
        // Only the states STARTED, CREATED and DESTROYED are rejected, so a RESUMED page passes
        // this check.
        if (Lifecycle.State.STARTED.equals(context.getLifecycleState())
                || Lifecycle.State.CREATED.equals(context.getLifecycleState())
                || Lifecycle.State.DESTROYED.equals(context.getLifecycleState())
                || context.getActivity() == null || context.getActivity().isFinishing()) {
            context.onError("fail to show dialog in background", ApiError.systemError(57897));
            return;
        }

        Activity activity = context.getActivity();

        ActionSheetDialog sheet = new ActionSheetDialog(activity);
        sheet.setCanceledOnTouchOutside(true);
        int itemColor = ColorUtil.parseColorOrZero(param.itemColor);
        // The cancel button's color falls back to the parsed item color when cancelButtonColor
        // cannot be used.
        sheet.setItems(param.itemList, itemColor, ColorUtil.parseColorOrDefault(param.cancelButtonColor, itemColor));
        if (!TextUtils.isEmpty(param.alertText)) {
            sheet.setAlertText(param.alertText);
        }
        sheet.setItemTapListener(new ItemTapListener(context));
        // Touching outside the sheet cancels it (set above), and that cancel reaches the caller as
        // an error.
        sheet.setOnCancelListener(new CancelListener(context));
        sheet.show();
    }
}
