/*
 * Two-tab title bar: it inflates a layout holding a catering-progress title and an order-detail
 * title, each with its own indicator view, and reports taps to an OnTitleSelectedListener. Every
 * constructor makes the catering title the initial selection, builds one click listener shared by
 * both titles, then calls initViews. initViews inflates the layout, binds the four views, attaches
 * that listener to both titles and reads the two text colors. On a tap the listener restyles both
 * tabs only when the selection changes, then notifies the registered listener with the tab index
 * whether or not it changed. When PatchProxy.isSupport reports a redirect for a method, the call
 * goes to PatchProxy.accessDispatch instead and the method's own body is skipped.
 */
package com.meituan.retail.c.android.trade.order.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CateringOrderTitleLayout extends FrameLayout {
    /**
     * Hook passed to every PatchProxy check in this class, including the static field of each
     * anonymous listener.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Title text and indicator for each tab; all four are bound in initViews from the inflated
     * layout and switched together on a tap.
     */
    private TextView cateringTitleView;
    private View cateringIndicator;
    private TextView orderDetailTitleView;
    private View orderDetailIndicator;
    /**
     * Text colors for the chosen title and the other title; both stay 0 until initViews reads them
     * from trade_textColorPrimary and trade_textColorSecondary.
     */
    private int selectedColor;
    private int unselectedColor;

    private OnTitleSelectedListener titleSelectedListener;
    /**
     * View id of the highlighted title, either tv_catering_progress_title or
     * tv_order_detail_title; it is compared with the tapped view's id so that a tab that is
     * already chosen is not restyled.
     */
    private int selectedId;

    public interface OnTitleSelectedListener {
        /**
         * Called on every tap on a title, including repeat taps on the tab that is already chosen.
         */
        void onTitleSelected(int index);
    }

    /**
     * One instance serves both title views, so it tells them apart by view id; a click from any
     * other id does nothing.
     */
    private View.OnClickListener clickListener;

    public CateringOrderTitleLayout(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "ac43baadfd08eabc38418c1a1088fde6", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "ac43baadfd08eabc38418c1a1088fde6", new Class[]{Context.class}, Void.TYPE);
        } else {
            // Catering progress starts as the selection, so a first tap on it only notifies the
            // listener and does not restyle anything.
            selectedId = TradeResources.Id.tv_catering_progress_title;
            // Assigned before initViews because initViews passes this field to setOnClickListener;
            // if it were assigned afterwards, both titles would get null.
            clickListener = new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "6129720ce4d00d6df3244aaf6f56f006", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "6129720ce4d00d6df3244aaf6f56f006", new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    int vId = v.getId();
                    // Listener index: 1 = catering progress, 2 = order detail
                    if (vId == TradeResources.Id.tv_catering_progress_title) {
                        // Example: with order detail chosen, a tap on the catering title
                        // highlights catering, hides the order-detail indicator with INVISIBLE so
                        // it keeps its space, and records the new id; a second tap on catering
                        // skips this block.
                        if (selectedId != vId) {
                            cateringTitleView.setTextColor(selectedColor);
                            cateringIndicator.setVisibility(VISIBLE);
                            orderDetailTitleView.setTextColor(unselectedColor);
                            orderDetailIndicator.setVisibility(INVISIBLE);
                            selectedId = vId;
                        }
                        // The notification sits outside the selection check, so repeat taps also
                        // reach the listener.
                        if (titleSelectedListener != null) {
                            titleSelectedListener.onTitleSelected(1);
                        }
                    } else if (vId == TradeResources.Id.tv_order_detail_title) {
                        // Mirror of the catering branch with the two tabs swapped.
                        if (selectedId != vId) {
                            orderDetailTitleView.setTextColor(selectedColor);
                            orderDetailIndicator.setVisibility(VISIBLE);
                            cateringTitleView.setTextColor(unselectedColor);
                            cateringIndicator.setVisibility(INVISIBLE);
                            selectedId = vId;
                        }
                        if (titleSelectedListener != null) {
                            titleSelectedListener.onTitleSelected(2);
                        }
                    }
                }
            };
            initViews();
        }
    }

    public CateringOrderTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "abe3370f70433e06bb425f032241e111", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "abe3370f70433e06bb425f032241e111", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            // Same setup as the single-argument constructor; attrs only reach FrameLayout and are
            // not read here.
            selectedId = TradeResources.Id.tv_catering_progress_title;
            clickListener = new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "6129720ce4d00d6df3244aaf6f56f006", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "6129720ce4d00d6df3244aaf6f56f006", new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    int vId = v.getId();
                    // Listener index: 1 = catering progress, 2 = order detail
                    if (vId == TradeResources.Id.tv_catering_progress_title) {
                        if (selectedId != vId) {
                            cateringTitleView.setTextColor(selectedColor);
                            cateringIndicator.setVisibility(VISIBLE);
                            orderDetailTitleView.setTextColor(unselectedColor);
                            orderDetailIndicator.setVisibility(INVISIBLE);
                            selectedId = vId;
                        }
                        if (titleSelectedListener != null) {
                            titleSelectedListener.onTitleSelected(1);
                        }
                    } else if (vId == TradeResources.Id.tv_order_detail_title) {
                        if (selectedId != vId) {
                            orderDetailTitleView.setTextColor(selectedColor);
                            orderDetailIndicator.setVisibility(VISIBLE);
                            cateringTitleView.setTextColor(unselectedColor);
                            cateringIndicator.setVisibility(INVISIBLE);
                            selectedId = vId;
                        }
                        if (titleSelectedListener != null) {
                            titleSelectedListener.onTitleSelected(2);
                        }
                    }
                }
            };
            initViews();
        }
    }

    public CateringOrderTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "aa2aef1398cf929d98e469e1d05a60f9", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "aa2aef1398cf929d98e469e1d05a60f9", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            // Same setup again; attrs and defStyleAttr only reach FrameLayout.
            selectedId = TradeResources.Id.tv_catering_progress_title;
            clickListener = new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "6129720ce4d00d6df3244aaf6f56f006", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "6129720ce4d00d6df3244aaf6f56f006", new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    int vId = v.getId();
                    // Listener index: 1 = catering progress, 2 = order detail
                    if (vId == TradeResources.Id.tv_catering_progress_title) {
                        if (selectedId != vId) {
                            cateringTitleView.setTextColor(selectedColor);
                            cateringIndicator.setVisibility(VISIBLE);
                            orderDetailTitleView.setTextColor(unselectedColor);
                            orderDetailIndicator.setVisibility(INVISIBLE);
                            selectedId = vId;
                        }
                        if (titleSelectedListener != null) {
                            titleSelectedListener.onTitleSelected(1);
                        }
                    } else if (vId == TradeResources.Id.tv_order_detail_title) {
                        if (selectedId != vId) {
                            orderDetailTitleView.setTextColor(selectedColor);
                            orderDetailIndicator.setVisibility(VISIBLE);
                            cateringTitleView.setTextColor(unselectedColor);
                            cateringIndicator.setVisibility(INVISIBLE);
                            selectedId = vId;
                        }
                        if (titleSelectedListener != null) {
                            titleSelectedListener.onTitleSelected(2);
                        }
                    }
                }
            };
            initViews();
        }
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "087cdec76fc9e1b0d6fad037249ae524", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "087cdec76fc9e1b0d6fad037249ae524", new Class[0], Void.TYPE);
            return;
        }
        final Context context = getContext();
        // attachToRoot true adds the inflated children under this FrameLayout, which lets the
        // findViewById calls below, which search this view's subtree, find them.
        LayoutInflater.from(context).inflate(TradeResources.Layout2.trade_layout_catering_order_detail_title, this, true);
        cateringTitleView = (TextView) findViewById(TradeResources.Id.tv_catering_progress_title);
        // Both titles share clickListener, so the constructors must assign it before calling this
        // method.
        cateringTitleView.setOnClickListener(clickListener);
        cateringIndicator = findViewById(TradeResources.Id.indicator_catering_progress);

        orderDetailTitleView = (TextView) findViewById(TradeResources.Id.tv_order_detail_title);
        orderDetailTitleView.setOnClickListener(clickListener);
        // The indicators are plain Views; only their visibility changes, between VISIBLE and
        // INVISIBLE.
        orderDetailIndicator = findViewById(TradeResources.Id.indicator_order_detail);

        // Colors are read once here and applied only on taps, so the look before the first tap
        // comes from the inflated layout itself.
        selectedColor = ContextCompat.getColor(context, TradeResources.TradeColor.trade_textColorPrimary);
        unselectedColor = ContextCompat.getColor(context, TradeResources.TradeColor.trade_textColorSecondary);
    }


    /**
     * Replaces any earlier listener; passing null stops notifications, because each tap checks for
     * null before calling it.
     */
    public void setOnTitleSelectedListener(OnTitleSelectedListener listener) {
        this.titleSelectedListener = listener;
    }
}
