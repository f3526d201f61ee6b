package com.meituan.retail.c.android.newhome.componentsb.titlebar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.model.HomeAddress;
import com.meituan.retail.c.android.newhome.model.HomePoiServiceEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;

import java.util.List;

/**
 * Page B's store choice under the title bar: a pop under the bar's address listing the stores
 * that serve the address; a store tapped is handed to the listener (with its place in the list)
 * and the pop closes. The listener hears the pop open and close.
 */
public class TitleBarPresenter {

    /** Told of the store chosen in the list (with its place in it) and of the list opening or closing. */
    public interface Listener {
        void onPoiSelected(PoiInfo poiInfo, Integer index);

        void onPopStateChanged(boolean enable);
    }

    private final Context context;
    private final LinearLayout listView;
    private final PopupWindow popupWindow;
    private Listener callback;

    public TitleBarPresenter(Context context) {
        this.context = context;
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOnDismissListener(() -> {
            if (callback != null) {
                callback.onPopStateChanged(false);
            }
        });
    }

    public void setCallback(Listener callback) {
        this.callback = callback;
    }

    /** Opens the pop under the anchor with the stores serving the address; none, no pop. */
    public void show(View anchorView, HomeAddress address) {
        updateAddress(address);
        if (listView.getChildCount() == 0 || popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAsDropDown(anchorView);
        if (callback != null) {
            callback.onPopStateChanged(true);
        }
    }

    /** The address changed: the list shows the stores serving it. */
    public void updateAddress(HomeAddress address) {
        listView.removeAllViews();
        HomePoiServiceEntity stores = address == null ? null : address.getHomePoiServiceEntity();
        if (stores == null || !stores.isValid()) {
            return;
        }
        List<PoiInfo> poiInfoList = stores.getPoiInfoList();
        for (int i = 0; i < poiInfoList.size(); i++) {
            PoiInfo poiInfo = poiInfoList.get(i);
            TextView item = new TextView(context);
            item.setText(poiInfo.poiName);
            Integer index = i;
            item.setOnClickListener(view -> {
                if (callback != null) {
                    callback.onPoiSelected(poiInfo, index);
                }
                dismiss();
            });
            listView.addView(item);
        }
    }

    /** The anchor moved: the open pop follows it. */
    public void updatePosition(View anchorView) {
        if (popupWindow.isShowing()) {
            popupWindow.update(anchorView, popupWindow.getWidth(), popupWindow.getHeight());
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
