package com.meituan.retail.c.android.newhome.components.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.model.HomePoiServiceEntity;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiInfo;

/**
 * The title bar's store list: the stores that can serve the current address, shown under the
 * title bar's store button, the current one marked; a tap on one closes the list and tells the
 * listener.
 */
public class PoiServicePresenter {

    /** Told the store the user picked from the list. */
    public interface PoiServiceListener {
        void onPoiChosen(PoiInfo poiInfo);
    }

    private final Context context;
    private PoiServiceListener listener;
    private PopupWindow popupWindow;

    public PoiServicePresenter(Context context) {
        this.context = context;
    }

    public void setListener(PoiServiceListener listener) {
        this.listener = listener;
    }

    /** Shows the list under anchor; nothing shows without stores to offer. */
    public void showPoiList(View anchor, HomePoiServiceEntity serviceData) {
        dismiss(false);
        if (serviceData == null || !serviceData.isValid()) {
            return;
        }
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        long currentPoiId = PoiManager.getInstance().getPoiId();
        for (final PoiInfo poiInfo : serviceData.getPoiInfoList()) {
            TextView item = new TextView(context);
            item.setText(poiInfo.poiName);
            item.setPadding(32, 24, 32, 24);
            item.setTextColor(poiInfo.poiId == currentPoiId ? Color.rgb(0xff, 0x66, 0x00) : Color.rgb(0x33, 0x33, 0x33));
            item.setSelected(poiInfo.poiId == currentPoiId);
            item.setOnClickListener(v -> {
                dismiss(true);
                if (listener != null) {
                    listener.onPoiChosen(poiInfo);
                }
            });
            list.addView(item);
        }
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    /** Closes the list, whether the user closed it (byUser) or the page did. */
    public void dismiss(boolean byUser) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
