package com.meituan.retail.c.android.ui.popup;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiResult;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.v.android.R;

/**
 * Shows the popup of one RetailPopupActivity request in the activity's popup frame and closes it:
 * closing the popup finishes the activity. A type without a popup finishes it at once.
 */
public class PopupController {

    private static final String TAG = "popup_manager";

    private final Activity activity;
    private final ViewGroup container;
    private final String type;
    private final Bundle data;
    private View popup;
    private boolean dismissed;
    private PoiResult result;

    public PopupController(Activity activity, ViewGroup container, String type, Bundle data) {
        this.activity = activity;
        this.container = container;
        this.type = type;
        this.data = data == null ? new Bundle() : data;
    }

    @SuppressWarnings("unchecked")
    public void show() {
        if ("TYPE_NOT_IN_SALE_TIME".equals(type)) {
            PopupView<String> view = (PopupView<String>) inflate(R.layout.dialog_not_in_sale_time);
            view.show(data.getString("extra_content"));
        } else {
            Logger.log(TAG, "no popup for type " + type);
            dismiss();
        }
    }

    private PopupView<?> inflate(int layoutId) {
        popup = LayoutInflater.from(activity).inflate(layoutId, container, false);
        container.addView(popup);
        PopupView<?> view = (PopupView<?>) popup;
        view.setCallback(this);
        return view;
    }

    /** A popup may show while its activity lives and it was not closed. */
    public boolean canShow() {
        return !dismissed && !activity.isFinishing();
    }

    public boolean isCancelOnTouchOutside() {
        return !dismissed;
    }

    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (popup != null) {
            container.removeView(popup);
        }
        activity.finish();
    }

    /** The store-switch popup's choice: the result whose location holds the chosen store. */
    public void setResult(PoiResult result) {
        this.result = result;
    }

    /** Makes the chosen store of the result the app's store; its store listeners hear of it. */
    public void notifyPoiChanged() {
        if (result != null && result.getPoiLocation() != null && result.getPoiLocation().poiInfoList != null
                && !result.getPoiLocation().poiInfoList.isEmpty()) {
            PoiManager.getInstance().updatePoi(result.getPoiLocation().poiInfoList.get(0), "FROM_SWITCH_POI_POPUP");
        }
    }

    /** The popup is done with its result and closes. */
    public void complete() {
        dismiss();
    }

    /** The popup is left without a choice: its result is dropped. */
    public void cancel() {
        result = null;
    }

    public void hide() {
        dismiss();
    }

    public void finish() {
        dismiss();
    }

    /** Back closes the popup; the activity goes on to finish itself. */
    public void handleBackPressed() {
        dismissed = true;
    }
}
