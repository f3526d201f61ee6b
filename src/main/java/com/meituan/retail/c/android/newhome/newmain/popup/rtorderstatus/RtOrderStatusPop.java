/*
 * Shows the running order's state as a one-line text window above the home page, but only by way
 * of PopupManager. The pop adds itself to the manager while the home tab is selected and the order
 * is running, and takes itself out otherwise; the manager then calls show with a vertical offset,
 * or dismiss. The presenter delivers the order through setData. start, stop and refresh are passed
 * to the presenter, and destroy also cancels its load and removes the pop from the manager.
 */
package com.meituan.retail.c.android.newhome.newmain.popup.rtorderstatus;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.newmain.model.pop.RealTimeOrderStatusData;
import com.meituan.retail.c.android.newhome.newmain.popup.PopStats;
import com.meituan.retail.c.android.newhome.newmain.popup.PopupHost;
import com.meituan.retail.c.android.newhome.utils.PopupPositionUtils;
import com.meituan.retail.c.android.ui.popup.PopupManager;
import com.meituan.retail.v.android.R;

/** The state of the user's running order, shown on the home tab among the home's pops. */
public class RtOrderStatusPop implements PopupHost {

    private final PopupManager popupManager;
    private final View anchor;
    private final int height;
    private RtOrderStatusPresenter presenter;
    private RealTimeOrderStatusData data;
    private boolean homeTabSelected = true;
    private PopupWindow popupWindow;
    private TextView textView;

    public RtOrderStatusPop(PopupManager popupManager, View anchor) {
        this.popupManager = popupManager;
        this.anchor = anchor;
        height = anchor.getResources().getDimensionPixelOffset(R.dimen.maicai_home_pop_text_height);
    }

    public void setPresenter(RtOrderStatusPresenter presenter) {
        this.presenter = presenter;
    }

    public void setHomeTabSelected(boolean selected) {
        homeTabSelected = selected;
        update();
    }

    public void start() {
        presenter.start();
    }

    public void stop() {
        presenter.stop();
    }

    public void refresh() {
        presenter.refresh();
    }

    public void destroy() {
        presenter.cancel();
        popupManager.remove(this);
    }

    public void setData(RealTimeOrderStatusData data) {
        this.data = data;
        // Taking the pop out before update means an eligible pop is added to the manager anew for
        // each new order, rather than left registered as it was.
        popupManager.remove(this);
        update();
    }

    private void update() {
        // All three must hold: the home tab is selected, there is data, and isRunning is true;
        // switching to another tab, for example, withdraws the pop.
        if (homeTabSelected && data != null && data.isRunning()) {
            popupManager.add(this);
        } else {
            popupManager.remove(this);
        }
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void show(int offsetY) {
        if (data == null) {
            return;
        }
        // The window and its text view are built on the first show only and reused afterwards; a
        // non-focusable window leaves focus with the page below.
        if (popupWindow == null) {
            textView = (TextView) LayoutInflater.from(anchor.getContext()).inflate(R.layout.maicai_home_view_pop_text, null);
            popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.MATCH_PARENT, height);
            popupWindow.setFocusable(false);
        }
        // Only the exact status "DELIVERING" picks the delivering text; any other status, null
        // included, falls back to the paid text, and itemCount is filled into either string.
        int text = "DELIVERING".equals(data.status) ? R.string.maicai_home_pop_order_delivering : R.string.maicai_home_pop_order_paid;
        textView.setText(anchor.getResources().getString(text, data.itemCount));
        // The y position comes from PopupPositionUtils, given the manager's offset and this pop's
        // height.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, 0,
                PopupPositionUtils.calculateY(anchor.getContext(), offsetY, height));
        PopStats.reportShow(2, String.valueOf(data.orderId), data.status);
    }

    @Override
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
