/*
 * Wraps an IText and forwards every getter and setter straight to it, keeping no state beyond the
 * final delegate reference. It does not override equals or hashCode, so two Text wrappers around
 * the same delegate are still distinct objects for equality and hashing.
 */
package com.meituan.mtmap.mtsdk.api.model;

import android.graphics.Typeface;

import com.meituan.mtmap.mtsdk.core.interfaces.IText;

import java.util.List;

public class Text {

    /**
     * Set once in the constructor; a null delegate makes every method throw NullPointerException.
     */
    private final IText delegate;
    public Text(IText delegate) {
        this.delegate = delegate;
    }

    public String getText() {
        return delegate.getText();
    }

    public void setText(String text) {
        delegate.setText(text);
    }

    public float getZIndex() {
        return delegate.getZIndex();
    }

    public void setZIndex(float zIndex) {
        delegate.setZIndex(zIndex);
    }

    public int getBackgroundColor() {
        return delegate.getBackgroundColor();
    }

    public void setBackgroundColor(int backgroundColor) {
        delegate.setBackgroundColor(backgroundColor);
    }

    public int getFontColor() {
        return delegate.getFontColor();
    }

    public void setFontColor(int fontColor) {
        delegate.setFontColor(fontColor);
    }

    public int getFontSize() {
        return delegate.getFontSize();
    }

    public void setFontSize(int fontSize) {
        delegate.setFontSize(fontSize);
    }

    /**
     * Alignment is set as an int pair in one call but read back one axis at a time as float.
     */
    public void setAlign(int alignX, int alignY) {
        delegate.setAlign(alignX, alignY);
    }

    public float getAlignX() {
        return delegate.getAlignX();
    }

    public float getAlignY() {
        return delegate.getAlignY();
    }

    public void remove() {
        delegate.remove();
    }

    public String getId() {
        return delegate.getId();
    }

    public LatLng getPosition() {
        return delegate.getPosition();
    }

    public void setPosition(LatLng position) {
        delegate.setPosition(position);
    }

    public boolean isVisible() {
        return delegate.isVisible();
    }

    public void setVisible(boolean visible) {
        delegate.setVisible(visible);
    }

    public Typeface getTypeface() {
        return delegate.getTypeface();
    }

    public void setTypeface(Typeface typeface) {
        delegate.setTypeface(typeface);
    }

    public float getRotate() {
        return delegate.getRotate();
    }

    public void setRotate(float rotate) {
        delegate.setRotate(rotate);
    }

    public Object getObject() {
        return delegate.getObject();
    }

    public void setObject(Object object) {
        delegate.setObject(object);
    }

    /**
     * Kept apart from getPosition, which returns a single LatLng; both are read from the delegate.
     */
    public List<LatLng> getPositions() {
        return delegate.getPositions();
    }

    public void setPositions(List<LatLng> positions) {
        delegate.setPositions(positions);
    }

    public float getMaxZoomLevel() {
        return delegate.getMaxZoomLevel();
    }

    /**
     * Each zoom bound is forwarded on its own, and nothing in this class compares the two bounds.
     */
    public void setMaxZoomLevel(float maxZoomLevel) {
        delegate.setMaxZoomLevel(maxZoomLevel);
    }

    public float getMinZoomLevel() {
        return delegate.getMinZoomLevel();
    }

    public void setMinZoomLevel(float minZoomLevel) {
        delegate.setMinZoomLevel(minZoomLevel);
    }

    /**
     * There is no matching getter for text spacing in this class, so the value can only be set
     * through it.
     */
    public void setTextSpacing(float textSpacing) {
        delegate.setTextSpacing(textSpacing);
    }
}
