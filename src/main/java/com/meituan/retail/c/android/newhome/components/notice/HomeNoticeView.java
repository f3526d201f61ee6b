/*
 * Shows a one-line home notice bar with an icon, a message and an optional arrow, and reacts to
 * taps according to the notice type. bindData stores the latest NoticeList in a field that
 * onNoticeClick reads later, so taps act on whatever was bound last, and the tap listener is
 * registered only in onAttached. applyAtmosphere paints the bar with a color from AtmosphereData,
 * while bindData clears the background, so whichever of the two runs later decides the background.
 * Most methods first ask PatchProxy.isSupport and, when it answers true, let
 * PatchProxy.accessDispatch run in place of the body.
 */
package com.meituan.retail.c.android.newhome.components.notice;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.widget.view.NovaFrameLayout;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.statistics.ExposureTracker;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmospherePresenter;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmosphereView;
import com.meituan.retail.c.android.newhome.components.home.HomeComponent;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;
import com.meituan.retail.c.android.newhome.model.apimodel.NoticeList;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HomeNoticeView extends NovaFrameLayout implements AtmosphereView, HomeComponent<NoticeList> {
    /**
     * Static, so it is shared by every instance, and it is passed to each PatchProxy check in this
     * class.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * The last NoticeList given to bindData. It is null until the first bind, so onNoticeClick
     * ignores taps before then and the first bind always loads the icon.
     */
    private NoticeList notice;
    private PaintView iconView;
    private TextView noticeText;
    private ImageView arrowView;

    public HomeNoticeView(Context context) {
        super(context);
        // When a redirect is reported, the dispatched call replaces init, so this constructor then
        // inflates no child views itself.
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "43effd9b1d2e67077c640a5b4abf3a30", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "43effd9b1d2e67077c640a5b4abf3a30", new Class[]{Context.class}, Void.TYPE);
        } else {
            init(context);
        }
    }

    public HomeNoticeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, quickRedirect, false, "6f7996b29893de9cd4172c7dffe12590", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, quickRedirect, false, "6f7996b29893de9cd4172c7dffe12590", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            init(context);
        }
    }

    public HomeNoticeView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(i)}, this, quickRedirect, false, "2188e1c04c8de1254137ddd51f202a34", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(i)}, this, quickRedirect, false, "2188e1c04c8de1254137ddd51f202a34", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            init(context);
        }
    }

    /**
     * Inflation is the only setup step, and all three constructors share it.
     */
    private void init(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "b0b89f26cfa2e0e3d28bb268b7694e1d", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "b0b89f26cfa2e0e3d28bb268b7694e1d", new Class[]{Context.class}, Void.TYPE);
        } else {
            inflateViews(context);
        }
    }

    private void inflateViews(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "f341a271873c1de8a21718149426f012", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "f341a271873c1de8a21718149426f012", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Inflates the layout and attaches it under this view, so the findViewById lookups below
        // find the new children and must run after this call.
        inflate(context, NewHomeResources.layout.home_fragment_item_notice_view, this);
        this.iconView = (PaintView) findViewById(NewHomeResources.id.sdv_home_icon);
        this.noticeText = (TextView) findViewById(NewHomeResources.id.tv_home_notice);
        this.arrowView = (ImageView) findViewById(NewHomeResources.id.img_arrow);
    }

    @Override // com.meituan.retail.c.android.newhome.components.home.HomeComponent
    public void onAttached() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "30ed2d5dfd1e62752eeaf0a2f21e44f4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "30ed2d5dfd1e62752eeaf0a2f21e44f4", new Class[0], Void.TYPE);
        } else {
            // The listener is only set here, so a view that never receives onAttached does not
            // respond to taps.
            setOnClickListener(view -> onNoticeClick(view));
        }
    }

    private void onNoticeClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "6eb5b5db2ec8ac2c8c5524e8897b139f", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "6eb5b5db2ec8ac2c8c5524e8897b139f", new Class[]{View.class}, Void.TYPE);
        } else if (this.notice != null) {
            // Type 1 shows the pop message in a dialog with one acknowledge button, and type 2
            // opens the jump protocol through UrlRouter. Any other type does nothing, so for
            // example a type 3 notice is tapped without effect.
            switch (this.notice.getType()) {
                case 1:
                    String popmsg = this.notice.getPopmsg();
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(getContext());
                    alertDialogBuilder.setMessage(popmsg).setButtonText(NewHomeResources.string.home_notice_i_known);
                    alertDialogBuilder.show();
                    return;
                case 2:
                    UrlRouter.open(getContext(), this.notice.getJumpProtocol());
                    return;
                default:
                    return;
            }
        }
    }

    @Override // com.meituan.retail.c.android.newhome.components.home.HomeComponent
    public void bindData(NoticeList noticeList) {
        if (PatchProxy.isSupport(new Object[]{noticeList}, this, quickRedirect, false, "e0862bec6c10661eb165750660b4bbe3", 4611686018427387904L, new Class[]{NoticeList.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{noticeList}, this, quickRedirect, false, "e0862bec6c10661eb165750660b4bbe3", new Class[]{NoticeList.class}, Void.TYPE);
            return;
        }
        // Clears any background, including a color set earlier by applyAtmosphere, which stays
        // lost until applyAtmosphere runs again.
        setBackground(null);
        // Reload the icon only when it differs from the one already shown
        if (this.notice == null || !this.notice.getIcon().equals(noticeList.getIcon())) {
            // The comparison relies on this.notice still holding the previous bind, because it is
            // replaced only further down. Rebinding with the same icon string skips the reload.
            ImageLoader.load(this.iconView, noticeList.getIcon());
        }
        // The message text is replaced on every bind, even when it has not changed.
        this.noticeText.setText(noticeList.getMsg());
        // The arrow is VISIBLE only for the two types that react to a tap and GONE
        // otherwise, so it appears exactly when tapping does something.
        switch (noticeList.getType()) {
            case 1:
            case 2:
                this.arrowView.setVisibility(View.VISIBLE);
                break;
            default:
                this.arrowView.setVisibility(View.GONE);
                break;
        }
        // Stored only after the icon comparison above, which needs the old value.
        this.notice = noticeList;
        // An exposure is reported on every bind, including rebinds with unchanged data.
        ExposureTracker.reportNoticeExposure(this);
    }

    @Override // com.meituan.retail.c.android.newhome.components.home.HomeComponent
    public void onDetached() {
    }

    @Override // com.meituan.retail.c.android.newhome.components.home.HomeComponent
    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "beea3856df33810ab63350e2c2bc448a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "beea3856df33810ab63350e2c2bc448a", new Class[0], Void.TYPE);
        } else {
            // GONE, so the bar takes no space; show() makes it VISIBLE.
            setVisibility(View.GONE);
        }
    }

    @Override // com.meituan.retail.c.android.newhome.components.home.HomeComponent
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "137ea90da615a16f2f9e0974bc1304bb", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "137ea90da615a16f2f9e0974bc1304bb", new Class[0], Void.TYPE);
        } else {
            // Undoes hide(), so the bar takes up its space again.
            setVisibility(View.VISIBLE);
        }
    }

    @Override // com.meituan.retail.c.android.newhome.components.atmosphere.AtmosphereView
    public boolean applyAtmosphere(AtmosphereData atmosphereData) {
        if (PatchProxy.isSupport(new Object[]{atmosphereData}, this, quickRedirect, false, "c43297676bc9333e6a42d01de57885e1", 4611686018427387904L, new Class[]{AtmosphereData.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{atmosphereData}, this, quickRedirect, false, "c43297676bc9333e6a42d01de57885e1", new Class[]{AtmosphereData.class}, Boolean.TYPE)).booleanValue();
        }
        try {
            // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB". A string it
            // cannot parse throws, and control moves to the catch block.
            setBackgroundColor(Color.parseColor(atmosphereData.getNoticeColor()));
            return true;
        } catch (Exception e) {
            // The failure is only logged. The method returns true in both paths, and the
            // background stays as it was before the call.
            Logger.error("HomeNoticeView", "parse color error", e);
            return true;
        }
    }

    public void setAtmospherePresenter(AtmospherePresenter atmospherePresenter) {
    }

    /**
     * The component serves as its own view.
     */
    public View getView() {
        return this;
    }
}
