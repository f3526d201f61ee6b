/*
 * Shown through PopupManager: setData adds the tip to the manager when the data has coupons and
 * removes it otherwise. The manager then calls show with the room the pops below take up, and the
 * tip opens at the Y that PopupPositionUtils gives for that room. init must come before any other
 * call, since refresh, pause, destroy and setData use the presenter and manager it stores.
 */
package com.meituan.retail.c.android.newhome.newmain.popup.newguestcoupon;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.newmain.model.user.NewGuestPopupData;
import com.meituan.retail.c.android.newhome.newmain.popup.PopStats;
import com.meituan.retail.c.android.newhome.newmain.popup.PopupHost;
import com.meituan.retail.c.android.newhome.utils.PopupPositionUtils;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.popup.PopupManager;
import com.meituan.retail.v.android.R;

/** The new guest's coupon tip, the lowest of the home's pops, while the store has coupons for the user. */
public class NewGuestCouponPop implements PopupHost {

    private View anchor;
    private PopupManager popupManager;
    private NewGuestCouponPresenter presenter;
    private NewGuestPopupData data;
    private PopupWindow popupWindow;
    private TextView textView;
    private int height;

    public void init(BaseActivity activity, View anchor, PopupManager popupManager, NewGuestCouponPresenter presenter) {
        this.anchor = anchor;
        this.popupManager = popupManager;
        this.presenter = presenter;
        // This one height serves both as the window's height and as the room the tip takes in the
        // stack.
        height = activity.getResources().getDimensionPixelOffset(R.dimen.maicai_home_pop_text_height);
    }

    public void refresh() {
        presenter.refresh();
    }

    /** The home tab was left: the tip goes until refresh. */
    public void pause() {
        presenter.cancel();
        popupManager.remove(this);
    }

    public void destroy() {
        presenter.cancel();
        popupManager.remove(this);
    }

    public void setData(NewGuestPopupData data) {
        this.data = data;
        // Removing before adding leaves a single entry when data arrives again; data with
        // couponCount 0 or null leaves the tip out.
        popupManager.remove(this);
        if (data != null && data.couponCount > 0) {
            popupManager.add(this);
        }
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void show(int offsetY) {
        // show may come before init or after the data was cleared; then nothing is shown.
        if (anchor == null || data == null) {
            return;
        }
        // The window is built on the first show and reused, so later shows only change its text
        // and place; it does not take focus from the page.
        if (popupWindow == null) {
            textView = (TextView) LayoutInflater.from(anchor.getContext()).inflate(R.layout.maicai_home_view_pop_text, null);
            popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.MATCH_PARENT, height);
            popupWindow.setAnimationStyle(R.style.maicai_home_anim_pop_home_new_guest_coupon);
            popupWindow.setFocusable(false);
        }
        // The message string is filled with the data's title and coupon count, e.g. a title and 3.
        textView.setText(anchor.getResources().getString(R.string.maicai_home_pop_new_guest_coupon, data.title, data.couponCount));
        // X 0 with a MATCH_PARENT width spans the screen.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, 0,
                PopupPositionUtils.calculateY(anchor.getContext(), offsetY, height));
        PopStats.reportShow(3, "", data.title);
    }

    /**
     * Only a showing window is closed; the window is kept for the next show.
     */
    @Override
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
