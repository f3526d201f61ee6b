package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.mt.MTMapView;

/**
 * Stand-in: the engine's marker (a native renderer, not rebuilt). It keeps its options as its
 * state, so what is set is read back, and draws nothing; the info window has no size until one is
 * laid out.
 */
public class MTMarker extends MTOverlay implements IMTMarker {

    /** The map controller as a marker's info window reaches it (MTMapController.MarkerControllerImpl). */
    public interface MarkerController {
    }

    /** What the marker asks its map controller for, besides the overlay events. */
    public interface MarkerListener extends OverlayListener, MarkerController {
        MTMapView getMTMapView();

        MTMap.InfoWindowAdapter getInfoWindowAdapter();

        MTMap.OnInfoWindowClickListener getInfoWindowClickListener();

        IMTMarker getMarker();
    }

    public final MarkerOptions options;
    public boolean onMap;
    public boolean selected;
    public int[] infoWindowSize;
    public boolean infoWindowShown;
    public float infoWindowZIndex;
    public BitmapDescriptor infoWindowImage;

    public MTMarker(MarkerOptions options) {
        this.options = options;
    }

    @Override
    public void addToMap() {
        onMap = nativePtr != 0L;
    }

    @Override
    public MarkerOptions getOptions(MarkerOptions into) {
        if (into == null) {
            into = new MarkerOptions();
        }
        into.position(options.getPosition()).icon(options.getIcon()).iconRichText(options.getIconRichText())
                .anchor(options.getAnchorU(), options.getAnchorV()).title(options.getTitle())
                .snippet(options.getSnippet()).alpha(options.getAlpha()).draggable(options.isDraggable())
                .visible(options.isVisible()).rotateAngle(options.getRotateAngle())
                .setInfoWindowOffsetX(options.getInfoWindowOffsetX()).setInfoWindowOffsetY(options.getInfoWindowOffsetY())
                .infoWindowEnable(options.isInfoWindowEnable()).infoWindowAlwaysShow(options.isInfoWindowAlwaysShow())
                .viewInfoWindow(options.isViewInfoWindow()).globalId(options.getGlobalId());
        return into;
    }

    @Override
    public LatLng getPosition() {
        return options.getPosition();
    }

    @Override
    public void setPosition(LatLng position) {
        options.position(position);
    }

    @Override
    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    @Override
    public float getAnchorU() {
        return options.getAnchorU();
    }

    @Override
    public float getAnchorV() {
        return options.getAnchorV();
    }

    @Override
    public String getTitle() {
        return options.getTitle();
    }

    @Override
    public String getSnippet() {
        return options.getSnippet();
    }

    @Override
    public void setAlpha(float alpha) {
        options.alpha(alpha);
    }

    @Override
    public void setVisible(boolean visible) {
        options.visible(visible);
    }

    @Override
    public boolean isVisible() {
        return options.isVisible();
    }

    @Override
    public void setRotateAngle(float rotateAngle) {
        options.rotateAngle(rotateAngle);
    }

    @Override
    public void setInfoWindowEnable(boolean enable) {
        options.infoWindowEnable(enable);
    }

    public void setSelect(boolean selected, boolean fromUser) {
        this.selected = selected;
    }

    /** The laid-out info window's width and height, null before one is shown. */
    public int[] getInfoWindowSize() {
        return infoWindowSize;
    }

    @Override
    public float getInfoWindowZIndex() {
        return infoWindowZIndex;
    }

    @Override
    public void setViewCalloutSize(int width, int height) {
        infoWindowSize = new int[]{width, height};
    }

    @Override
    public void setInfoWindowImage(BitmapDescriptor image) {
        infoWindowImage = image;
    }

    /** The engine moved or hid the info window; a hidden one has no size. */
    public void infoWindowChange(float x, float y, boolean isGone) {
        if (isGone) {
            infoWindowSize = null;
            infoWindowShown = false;
        }
    }

    /** The engine asks for the info window again; it shows only while enabled. */
    public void showInfoWindow() {
        infoWindowShown = options.isInfoWindowEnable();
    }

    @Override
    public void remove() {
        onMap = false;
        super.remove();
    }
}
