/*
 * Implements the location control in the home title bar: an icon, a divider and an arrow that
 * opens or closes a POI list through PoiServicePresenter. Clicking it while closed reports the
 * click with the current POI id and posts a request. The request opens the list only if both
 * setVisibleToUser(true) and setPageStart(true) have been called. A POI picked in the list comes
 * back through onPoiChosen, which records it in history and asks PoiManager to switch when the POI
 * differs from the current one. Visibility changes, page stop and detaching from the window all
 * close the list and reset the arrow to down.
 */
package com.meituan.retail.c.android.newhome.components.titlebar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dianping.widget.view.NovaLinearLayout;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.statistics.ExposureTracker;
import com.meituan.retail.c.android.newhome.model.HomePoiServiceEntity;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.history.PoiHistory;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * @Description
 * 首页titlebar中关于'定位'的功能
 */
public class PoiServiceView extends NovaLinearLayout implements View.OnClickListener, PoiServicePresenter.PoiServiceListener {

    /**
     * Robust hot-patch hook: when PatchProxy.isSupport reports a patch for a method,
     * accessDispatch runs the patched code instead of the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private ImageView icon;
    private ImageView arrow;
    private View divider;
    private PoiServicePresenter presenter;
    /**
     * refreshStyle treats 1 as the grey divider with the dark icon, and any other value as the
     * translucent white divider with the white icon and a selected arrow.
     */
    private int barStyle;
    /**
     * Mirrors the arrow: true only after a posted request has opened the list, and false after
     * every close path.
     */
    private boolean expanded;
    /**
     * Both gates start false, so until the host sets them, a click only reports the click and the
     * list never opens.
     */
    private boolean pageStart;
    private boolean visibleToUser;
    /**
     * Null until setPoiServiceEntity is called. onPoiChosen skips all work while it is null or not
     * valid.
     */
    private HomePoiServiceEntity serviceData;

    public PoiServiceView(Context context) {
        super(context);
        // When the constructor is not patched, barStyle is set to 1 before initView. When it is
        // patched, both steps are skipped.
        if (!PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "e85da6c504525fa6e84dbd6b57a061bf", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            this.barStyle = 1;
            initView();
        } else {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "e85da6c504525fa6e84dbd6b57a061bf", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public PoiServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "8070d9305201721cdcc6d217e8bfeca2", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            this.barStyle = 1;
            initView();
        } else {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "8070d9305201721cdcc6d217e8bfeca2", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public PoiServiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "0fd92ae4ee8167409586a7d21fe334da", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            this.barStyle = 1;
            initView();
        } else {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "0fd92ae4ee8167409586a7d21fe334da", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PoiServiceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, "f834e4c860c7191bad5d1432673e71a0", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            this.barStyle = 1;
            initView();
        } else {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, "f834e4c860c7191bad5d1432673e71a0", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        }
    }

    /**
     * Inflates the layout into this view and creates the presenter with this view as its listener.
     * The view also becomes its own click handler, so the whole control toggles the list.
     */
    private void initView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4d03a81aabb0d8b359b946ca2ecb6151", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4d03a81aabb0d8b359b946ca2ecb6151", new Class[0], Void.TYPE);
            return;
        }
        inflate(getContext(), NewHomeResources.layout.home_view_title_bar_poi_service_layout, this);
        icon = (ImageView) findViewById(NewHomeResources.id.sdv_title_bar_poi_service_icon);
        arrow = (ImageView) findViewById(NewHomeResources.id.iv_title_bar_poi_service_vertical_arrow);
        divider = findViewById(NewHomeResources.id.view_vertical_divider);
        presenter = new PoiServicePresenter(getContext());
        presenter.setListener(this);
        // Starts with the arrow pointing down. The bar style is only applied once setBarStyle or
        // setPoiServiceEntity calls refreshStyle.
        setStatus(false);
        setOnClickListener(this);
    }

    public void setBarStyle(int barStyle) {
        if (PatchProxy.isSupport(new Object[]{new Integer(barStyle)}, this, changeQuickRedirect, false, "6bd7d793b08542594fca1152f2617836", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(barStyle)}, this, changeQuickRedirect, false, "6bd7d793b08542594fca1152f2617836", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        this.barStyle = barStyle;
        refreshStyle();
    }

    private void refreshStyle() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "62caa9c1744811bca6203cfbd919e4db", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "62caa9c1744811bca6203cfbd919e4db", new Class[0], Void.TYPE);
        } else if (barStyle == 1) {
            divider.setBackgroundColor(0xffb2b2b2);
            icon.setImageResource(NewHomeResources.drawable.home_ic_title_bar_poi_service_icon);
            arrow.setSelected(false);
        } else {
            arrow.setSelected(true);
            divider.setBackgroundColor(0x4dffffff);
            icon.setImageResource(NewHomeResources.drawable.home_ic_title_bar_poi_service_icon_white);
        }
    }

    public void setPoiServiceEntity(@NonNull HomePoiServiceEntity serviceData) {
        if (PatchProxy.isSupport(new Object[]{serviceData}, this, changeQuickRedirect, false, "c754816dc5a969243fe392e5585680fa", 4611686018427387904L, new Class[]{HomePoiServiceEntity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{serviceData}, this, changeQuickRedirect, false, "c754816dc5a969243fe392e5585680fa", new Class[]{HomePoiServiceEntity.class}, Void.TYPE);
            return;
        }
        this.serviceData = serviceData;
        // Reapplies the current barStyle; the new data is only used later, by requestPoiData and
        // onPoiChosen.
        refreshStyle();
    }

    public void setPageStart(boolean start) {
        if (PatchProxy.isSupport(new Object[]{new Byte(start ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "efefb81db42f4a5f9d968f0d9938de4b", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(start ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "efefb81db42f4a5f9d968f0d9938de4b", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.pageStart = start;
        // A stopped page closes an open list, unless the view is GONE.
        if (this.getVisibility() != GONE && !start) {
            updateExpanded(false);
        }
    }

    public void setVisibleToUser(boolean visible) {
        if (PatchProxy.isSupport(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "bd62478cb304d3d0c7ad9341cb79fd74", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "bd62478cb304d3d0c7ad9341cb79fd74", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.visibleToUser = visible;
        // Becoming invisible closes the list in the same way, and is likewise skipped while the
        // view is GONE.
        if (this.getVisibility() != GONE && !visible) {
            updateExpanded(false);
        }
    }

    public void requestPoiData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "188cdd2792396043b98c4126de5844a2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "188cdd2792396043b98c4126de5844a2", new Class[0], Void.TYPE);
            return;
        }
        // Posting defers the check to the view's message queue, so the flags are read when the
        // runnable runs, not when the click happens.
        post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d1121ca8237ebf080865d3d46814613a", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d1121ca8237ebf080865d3d46814613a", new Class[0], Void.TYPE);
                    return;
                }
                // If either flag is false by then, nothing opens and the arrow stays down.
                if (visibleToUser && pageStart) {
                    presenter.showPoiList(PoiServiceView.this, serviceData);
                    setStatus(true);
                }
            }
        });
    }

    /**
     * The argument only goes to presenter.dismiss. The arrow is always reset to down, whatever
     * value is passed.
     */
    public void updateExpanded(boolean expanded) {
        if (PatchProxy.isSupport(new Object[]{new Byte(expanded ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "23d560f535074936046a347cd221b825", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(expanded ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "23d560f535074936046a347cd221b825", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        presenter.dismiss(expanded);
        setStatus(false);
    }

    private void setStatus(boolean expanded) {
        if (PatchProxy.isSupport(new Object[]{new Byte(expanded ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "02da3fb2bab53ba044a8f7f2f20fc881", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(expanded ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "02da3fb2bab53ba044a8f7f2f20fc881", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // This is the only place that writes expanded, so it also sets which branch onClick takes
        // next.
        this.expanded = expanded;
        if (expanded) {
            arrow.setImageResource(NewHomeResources.drawable.home_ic_title_bar_vertical_arrow_up);
        } else {
            arrow.setImageResource(NewHomeResources.drawable.home_ic_title_bar_vertical_arrow_down);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "f3aa97e5498060415ddef12c4aa6baa3", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "f3aa97e5498060415ddef12c4aa6baa3", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // When closed, the click is reported with the current POI id and then opens the list. When
        // open, it closes the list and passes true to dismiss, unlike the lifecycle paths, which
        // pass false.
        if (!expanded) {
            ExposureTracker.trackPoiServiceClick(PoiManager.getInstance().getPoiId());
            requestPoiData();
        } else {
            updateExpanded(true);
        }
    }

    @Override
    public void onPoiChosen(PoiInfo poiInfo) {
        if (PatchProxy.isSupport(new Object[]{poiInfo}, this, changeQuickRedirect, false, "352091c53e442c1d80cc2485a18a3273", 4611686018427387904L, new Class[]{PoiInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{poiInfo}, this, changeQuickRedirect, false, "352091c53e442c1d80cc2485a18a3273", new Class[]{PoiInfo.class}, Void.TYPE);
            return;
        }
        // The arrow is reset before the data check, so it drops even when the choice is otherwise
        // ignored.
        setStatus(false);
        if (serviceData != null && serviceData.isValid()) {
            refreshStyle();
            // The choice is recorded in history even when it matches the current POI.
            PoiHistory.record(serviceData.getPoiInfoList(), poiInfo.poiId);
            // Only a different POI starts an update. Picking the current one leaves PoiManager
            // alone.
            if (poiInfo.poiId != PoiManager.getInstance().getPoiId()) {
                // The request is built from a copy of the current one, with its POI list cut down
                // to the chosen POI, extra location info requested and the source tagged as a
                // home-page choice.
                PoiRequest newRequest = PoiRequest.copyOf(PoiManager.getInstance().getPoiRequest());
                newRequest.getPoiLocation().poiInfoList.clear();
                newRequest.getPoiLocation().poiInfoList.add(poiInfo);
                newRequest.setNeedPoiLocationExtraInfo(true);
                newRequest.setFrom("FROM_HOME_CHOOSE_POI");
                PoiManager.getInstance().updatePoi(newRequest);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "140636c88b3d87b47b8b62cd41216f9d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "140636c88b3d87b47b8b62cd41216f9d", new Class[0], Void.TYPE);
            return;
        }
        super.onDetachedFromWindow();
        // Closes the list after super has run, and resets the arrow, so a view attached again
        // starts closed.
        presenter.dismiss(false);
        setStatus(false);
    }
}
