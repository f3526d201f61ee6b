/*
 * Holds and applies the map's UI settings. Scale bar, compass, logo and gesture settings pass
 * straight through to the native engine, while the zoom buttons are an Android view managed here.
 * Zoom state (enabled, position, margins) lives in fields so it can be set before the view exists;
 * attachZoomWidgets applies it later. The control's zoom-in and zoom-out callbacks then animate
 * the camera through the engine. Widget style follows the system dark mode at construction and
 * again on reloadWidget, and indoor controls and logo enabling are accepted but do nothing.
 */
package com.sankuai.meituan.mapsdk.mt;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sankuai.meituan.mapsdk.core.widgets.ZoomControlView;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.interfaces.UiSettings;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.maps.model.TransitionMode;
import com.sankuai.meituan.mapsdk.mapcore.report.MapReporter;
import com.sankuai.meituan.mapsdk.mt.engine.INativeEngine;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

import java.util.concurrent.ExecutorService;

public final class UiSettingsImpl implements UiSettings, ZoomControlView.OnZoomListener {

    /**
     * Shared default of 9 dp on each side, in left, top, right, bottom order. Each instance starts
     * from a clone so writing into its own array leaves this default untouched.
     */
    public static final int[] defaultZoomMargins = new int[]{
            CustomerServiceUtils.dpToPx(9.0F),//left
            CustomerServiceUtils.dpToPx(9.0F),//top
            CustomerServiceUtils.dpToPx(9.0F),//right
            CustomerServiceUtils.dpToPx(9.0F)//bottom
    };

    public final INativeEngine nativeEngine;

    /**
     * Both stay null until attachZoomWidgets; setters check them so settings made earlier are kept
     * and applied on attach.
     */
    public LinearLayout zoomLayout;
    public ZoomControlView zoomControl;

    public boolean zoomEnabled = true;
    /**
     * Any value other than 1 places the control at the bottom end; 1 centers it vertically at the
     * end.
     */
    public int zoomPosition = 2;
    public int[] zoomMargins = defaultZoomMargins.clone();

    public UiSettingsImpl(final INativeEngine nativeEngine, final Context context, final String reportKey) {
        this.nativeEngine = nativeEngine;
        // Style mode is 1 in dark mode and 0 otherwise, sent to the engine right away.
        final int styleMode = CustomerServiceUtils.isDarkMode() ? 1 : 0;
        nativeEngine.setWidgetStyleMode(styleMode);
    }

    @Override
    public final boolean isIndoorControlsEnabled() {
        return false;
    }

    @Override
    public final boolean isScaleControlsEnabled() {
        return nativeEngine.isScaleEnabled();
    }

    @Override
    public final boolean isZoomControlsEnabled() {
        return zoomEnabled;
    }

    @Override
    public final boolean isCompassEnabled() {
        return nativeEngine.isCompassEnabled();
    }

    @Override
    public final boolean isLogoEnabled() {
        return true;
    }

    @Override
    public final void reloadWidget() {
        // Recomputes the mode so a theme change after construction is picked up.
        final int styleMode = CustomerServiceUtils.isDarkMode() ? 1 : 0;
        nativeEngine.setWidgetStyleMode(styleMode);
    }

    @Override
    public final void setScaleControlsEnabled(boolean enabled) {
        nativeEngine.setScaleEnabled(enabled);
        if (!enabled) {
            ExecutorService executor = MapReporter.executor;
        }
    }

    @Override
    public final void setZoomControlsEnabled(boolean enabled) {
        // Stored even when no control is attached, so attachZoomWidgets can apply it later.
        zoomEnabled = enabled;
        if (zoomControl != null) {
            zoomControl.setEnabled(enabled);
        }
    }

    public final void attachZoomWidgets(LinearLayout layout, ZoomControlView control) {
        // Both views are required; if either is null nothing is stored and earlier settings stay
        // pending.
        if (layout == null || control == null) {
            return;
        }
        this.zoomLayout = layout;
        this.zoomControl = control;
        // Registers this object so the control's buttons call onZoomIn and onZoomOut.
        control.setOnZoomListener(this);
        final boolean enabled = zoomEnabled;
        if (zoomControl != null) {
            zoomControl.setEnabled(enabled);
        }
        // Replays the stored position and margins onto the newly attached layout.
        applyZoomPosition(zoomPosition, zoomMargins);
    }

    public final void applyZoomPosition(int position, int[] margins) {
        zoomPosition = position;
        // Stores the array itself, not a copy. It must hold at least four entries in left, top,
        // right, bottom order, since indexes 0 to 3 are read.
        zoomMargins = margins;

        int gravity;
        switch (position) {
            case 1:
                gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                break;
            default:
                gravity = Gravity.END | Gravity.BOTTOM;
                break;
        }
        if (zoomLayout != null) {
            // The zoom layout's parent must be a FrameLayout, since its params are cast to
            // FrameLayout.LayoutParams.
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) zoomLayout.getLayoutParams();
            layoutParams.gravity = gravity;
            layoutParams.leftMargin = margins[0];//left
            layoutParams.topMargin = margins[1];//top
            layoutParams.rightMargin = margins[2];//right
            layoutParams.bottomMargin = margins[3];//bottom
            zoomLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void onZoomIn() {
        // Each press animates one zoom step over 300 ms with no completion callback.
        final long duration = 300L;
        final CameraUpdate update = CameraUpdateFactory.zoomIn();
        nativeEngine.animateCamera(update, duration, null, TransitionMode.DEFAULT);
    }

    @Override
    public final void onZoomOut() {
        final long duration = 300L;
        final CameraUpdate update = CameraUpdateFactory.zoomOut();
        nativeEngine.animateCamera(update, duration, null, TransitionMode.DEFAULT);
    }

    ///----- logo -----
    @Override
    public final int getLogoPosition() {
        return nativeEngine.getLogoPosition();
    }

    @Override
    public final PointD getLogoAndScaleOffset() {
        return nativeEngine.getLogoAndScaleOffset();
    }

    @Override
    public final void hideLogo() {
        nativeEngine.setLogoVisible(false);
    }

    @Override
    public final void setLogoEnabled(boolean enabled) {

    }

    @Override
    public final void setLogoPosition(int anchor) {
        // NaN is passed for all four offsets so only the anchor is given, unlike
        // setLogoPositionWithMargin, which passes pixel values.
        nativeEngine.setLogoPosition(anchor, Float.NaN, Float.NaN, Float.NaN, Float.NaN);
    }

    @Override
    public final void setLogoPositionWithMargin(int anchor, int xPixel, int yPixel, int xInsetPixel, int yInsetPixel) {
        nativeEngine.setLogoPosition(anchor, xPixel, yPixel, xInsetPixel, yInsetPixel);
    }

    @Override
    public final void setLogoScaleDisplayMode(int mode) {
        nativeEngine.setLogoScaleDisplayMode(mode);
    }

    @Override
    public final void setLogoScalePosition(int gravity, int x, int y, int inset_x, int inset_y) {
        nativeEngine.setScalePosition(gravity, x, y, inset_x, inset_y);
    }

    @Override
    public final void setScaleViewPosition(int gravity) {
        nativeEngine.setScalePosition(gravity, Float.NaN, Float.NaN, Float.NaN, Float.NaN);
    }

    @Override
    public final void setScaleTextAlignment(int alignment) {
        // Only 0, 1 and 2 reach the engine; any other value is ignored and the current alignment
        // stays.
        switch (alignment) {
            case 0:
            case 1:
            case 2:
                nativeEngine.setScaleTextAlignment(alignment);
                break;
            default:
                //No-op
        }
    }

    //罗盘---
    @Override
    public final void setCompassEnabled(boolean enabled) {
        nativeEngine.setCompassEnabled(enabled);
    }

    @Override
    public final void setCompassPosition(int gravity) {
        // Maps Android gravity to engine slots 0 to 2 along the bottom and 3 to 5 along the top,
        // left to right; for example TOP|END becomes 5. Other combinations, including LEFT or
        // RIGHT gravities, which do not equal the START and END cases, return without change.
        final int position;
        switch (gravity) {
            case Gravity.BOTTOM | Gravity.START:
                position = 0;
                break;
            case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                position = 1;
                break;
            case Gravity.BOTTOM | Gravity.END:
                position = 2;
                break;
            case Gravity.TOP | Gravity.START:
                position = 3;
                break;
            case Gravity.TOP | Gravity.CENTER_HORIZONTAL:
                position = 4;
                break;
            case Gravity.TOP | Gravity.END:
                position = 5;
                break;
            default:
                return;
        }
        nativeEngine.setCompassPosition(position, Float.NaN, Float.NaN, Float.NaN, Float.NaN);
    }

    @Override
    public final void setCompassMargins(int left, int right, int top, int bottom) {
        // The position is NaN so only offsets are given; the engine receives them as right,
        // bottom, left, top, while the parameters arrive as left, right, top, bottom.
        nativeEngine.setCompassPosition(Float.NaN, right, bottom, left, top);
    }

    //事件控制---
    @Override
    public final boolean isScrollGesturesEnabled() {
        return nativeEngine.isScrollGesturesEnabled();
    }

    @Override
    public final boolean isZoomGesturesEnabled() {
        return nativeEngine.isZoomGesturesEnabled();
    }

    @Override
    public final boolean isTiltGesturesEnabled() {
        return nativeEngine.isTiltGesturesEnabled();
    }

    @Override
    public final boolean isRotateGesturesEnabled() {
        return nativeEngine.isRotateGesturesEnabled();
    }

    @Override
    public final boolean isAllGesturesEnabled() {
        return nativeEngine.isAllGesturesEnabled();
    }

    @Override
    public final void setAllGesturesEnabled(boolean enabled) {
        nativeEngine.setAllGesturesEnabled(enabled);
    }

    @Override
    public final void setScrollGesturesEnabled(boolean enabled) {
        nativeEngine.setScrollGesturesEnabled(enabled);
    }

    @Override
    public final void setZoomGesturesEnabled(boolean enabled) {
        nativeEngine.setZoomGesturesEnabled(enabled);
    }

    @Override
    public final void setTiltGesturesEnabled(boolean enabled) {
        nativeEngine.setTiltGesturesEnabled(enabled);
    }

    @Override
    public final void setRotateGesturesEnabled(boolean enabled) {
        nativeEngine.setRotateGesturesEnabled(enabled);
    }

    @Override
    public final boolean isInertiaScaleEnabled() {
        return nativeEngine.isInertiaScaleEnabled();
    }

    @Override
    public final void setInertiaScaleEnabled(boolean enabled) {
        nativeEngine.setInertiaScaleEnabled(enabled);
    }

    @Override
    public final boolean isScaleByMapCenter() {
        return nativeEngine.isScaleByMapCenter();
    }

    @Override
    public final void setGestureScaleByMapCenter(boolean enabled) {
        nativeEngine.setGestureScaleByMapCenter(enabled);
    }

    @Override
    public final void setIndoorControlsEnabled(boolean enabled) {

    }

    @Override
    public final void setIndoorControlsPosition(int gravity) {

    }

    @Override
    public final void setIndoorControlsMargins(int left, int top, int right, int bottom) {

    }

    ///----- 缩放控件 -----
    @Override
    public final int getZoomPosition() {
        return zoomPosition;
    }

    @Override
    public final void setZoomPosition(int position) {
        // Keeps the current margins and changes only the placement.
        applyZoomPosition(position, zoomMargins);
    }

    @Override
    public final void setZoomControlsMargins(int left, int top, int right, int bottom) {
        // Built in the left, top, right, bottom order that applyZoomPosition reads by index.
        final int[] margins = new int[]{
                left,
                top,
                right,
                bottom
        };
        applyZoomPosition(zoomPosition, margins);
    }
}
