/*
 * Wraps an IPolyline and forwards each getter and setter straight to it, so every read reflects
 * the delegate's current state and every write goes only to the delegate. The wrapper keeps no
 * state beyond that reference, which is final and set once in the constructor. Equality and
 * hashing are also delegated, so two Polyline objects around equal delegates compare equal and
 * hash alike.
 */
package com.meituan.mtmap.mtsdk.api.model;

import android.support.annotation.NonNull;

import com.meituan.mtmap.mtsdk.api.model.animation.Animation;
import com.meituan.mtmap.mtsdk.core.interfaces.IPolyline;

import java.util.List;

/**
 * 折线
 */
public class Polyline {

    /**
     * Every method dereferences this field, so a null delegate makes each call, hashCode included,
     * throw NullPointerException.
     */
    private final IPolyline delegate;

    public Polyline(IPolyline delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns whatever options object the delegate hands back; no copy is made in this class.
     */
    public PolylineOptions getOptions() {
        return delegate.getOptions();
    }

    public void setOptions(PolylineOptions options) {
        delegate.setOptions(options);
    }

    public float getZIndex() {
        return delegate.getZIndex();
    }

    public void setZIndex(float zIndex) {
        delegate.setZIndex(zIndex);
    }

    /**
     * Later calls on this wrapper still reach the same delegate, since the reference is final and
     * never cleared here.
     */
    public void remove() {
        delegate.remove();
    }

    public String getId() {
        return delegate.getId();
    }

    public List<LatLng> getPoints() {
        return delegate.getPoints();
    }

    /**
     * The list reference is passed through as is; the annotation documents that null is not
     * expected, but nothing checks it in this class.
     */
    public void setPoints(@android.support.annotation.NonNull List<LatLng> points) {
        delegate.setPoints(points);
    }

    public boolean isDottedLine() {
        return delegate.isDottedLine();
    }

    public void setDottedLine(boolean dottedLine) {
        delegate.setDottedLine(dottedLine);
    }

    public float getWidth() {
        return delegate.getWidth();
    }

    public void setWidth(float width) {
        delegate.setWidth(width);
    }

    public float getBorderWidth() {
        return delegate.getBorderWidth();
    }

    public void setBorderWidth(float borderWidth) {
        delegate.setBorderWidth(borderWidth);
    }

    public int getColor() {
        return delegate.getColor();
    }

    public void setColor(int color) {
        delegate.setColor(color);
    }

    /**
     * Only hands the animation over; the no-argument startAnimation is a separate call, while the
     * one-argument form passes its animation directly.
     */
    public void setAnimation(Animation animation) {
        delegate.setAnimation(animation);
    }

    /**
     * Returns the delegate's boolean result unchanged.
     */
    public boolean startAnimation() {
        return delegate.startAnimation();
    }

    public void startAnimation(Animation animation) {
        delegate.startAnimation(animation);
    }

    /**
     * Each SegmentText pairs a text with a start and an end index and is built through
     * SegmentText.Builder.
     */
    public void setAllSegmentText(List<PolylineOptions.SegmentText> segmentTexts) {
        delegate.setAllSegmentText(segmentTexts);
    }

    public List<PolylineOptions.SegmentText> getAllSegmentText() {
        return delegate.getAllSegmentText();
    }

    public void setText(String text) {
        delegate.setText(text);
    }

    public String getText() {
        return delegate.getText();
    }

    public void setTextColor(int textColor) {
        delegate.setTextColor(textColor);
    }

    public int getTextColor() {
        return delegate.getTextColor();
    }

    public void setTextSize(int textSize) {
        delegate.setTextSize(textSize);
    }

    public int getTextSize() {
        return delegate.getTextSize();
    }

    public void setTextStrokeColor(int textStrokeColor) {
        delegate.setTextStrokeColor(textStrokeColor);
    }

    public int getTextStrokeColor() {
        return delegate.getTextStrokeColor();
    }

    public boolean isClickable() {
        return delegate.isClickable();
    }

    public void setClickable(boolean clickable) {
        delegate.setClickable(clickable);
    }

    public boolean isVisible() {
        return delegate.isVisible();
    }

    public void setVisible(boolean visible) {
        delegate.setVisible(visible);
    }

    public int[] getColors() {
        return delegate.getColors();
    }

    /**
     * The array is forwarded by reference, with no copy made in this class.
     */
    public void setColors(int[] colors) {
        delegate.setColors(colors);
    }

    public int[] getBorderColors() {
        return delegate.getBorderColors();
    }

    public void setBorderColors(int[] borderColors) {
        delegate.setBorderColors(borderColors);
    }

    public void setCustomTexture(BitmapDescriptor texture) {
        delegate.setCustomTexture(texture);
    }

    /**
     * Lets callers attach an arbitrary object and read it back through the delegate.
     */
    public Object getObject() {
        return delegate.getObject();
    }

    public void setObject(Object object) {
        delegate.setObject(object);
    }

    public float getTextureSpacing() {
        return delegate.getTextureSpacing();
    }

    public void setTextureSpacing(float textureSpacing) {
        delegate.setTextureSpacing(textureSpacing);
    }

    public PolylineOptions.LineCapType getLineCapType() {
        return delegate.getLineCapType();
    }

    public void setLineCapType(PolylineOptions.LineCapType lineCapType) {
        delegate.setLineCapType(lineCapType);
    }

    public PolylineOptions.LineJoinType getLineJoinType() {
        return delegate.getLineJoinType();
    }

    public void setLineJoinType(PolylineOptions.LineJoinType lineJoinType) {
        delegate.setLineJoinType(lineJoinType);
    }

    public void setLineDashArray(List<Float> dashArray) {
        delegate.setLineDashArray(dashArray);
    }

    public boolean isGeodesic() {
        return delegate.isGeodesic();
    }

    public void setGeodesic(boolean geodesic) {
        delegate.setGeodesic(geodesic);
    }

    public void setErasable(boolean erasable) {
        delegate.setErasable(erasable);
    }

    public boolean isErasable() {
        return delegate.isErasable();
    }

    /**
     * The three overloads differ in argument order and in whether a colour index is passed; each
     * forwards its arguments unchanged and in the same order.
     */
    public void eraseFromStartToPoint(int point, LatLng latLng) {
        delegate.eraseFromStartToPoint(point, latLng);
    }

    public void eraseFromStartToPoint(LatLng latLng, int point) {
        delegate.eraseFromStartToPoint(latLng, point);
    }

    public void eraseFromStartToPoint(LatLng latLng,int point, int colorIndex) {
        delegate.eraseFromStartToPoint(latLng,point, colorIndex );
    }

    @Override
    public boolean equals(Object o) {
        // The same instance short-circuits to true before any delegate call.
        if (this == o) return true;
        // Uses a getClass comparison rather than instanceof, so a subclass of Polyline never
        // equals a plain Polyline, even around the same delegate.
        if (o == null || getClass() != o.getClass()) return false;

        Polyline polyline = (Polyline) o;

        return delegate.equals(polyline.delegate);
    }

    @Override
    public int hashCode() {
        // Matches equals, which also compares only the delegates, so equal wrappers hash the same.
        return delegate.hashCode();
    }
}
