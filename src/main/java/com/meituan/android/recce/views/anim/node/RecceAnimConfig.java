/*
 * Holds the settings for one view animation: timing (duration, start delay, repeat count and
 * mode), an interpolator name, and one float array per animatable property. Properties fall into
 * two groups, read by string key: layout properties (position, size, margin, padding) through
 * getLayoutOnlyPropValue and view properties (alpha, scale, translation, rotation) through
 * getPropValue. The public fields and the getters and setters reach the same storage, and nothing
 * is copied or checked on the way in or out. A null array means the config does not set that
 * property.
 */
package com.meituan.android.recce.views.anim.node;

import android.support.annotation.Keep;

@Keep
public class RecceAnimConfig {
    public long duration;
    public long startDelay;
    /**
     * Starts at Integer.MIN_VALUE rather than 0, so an unset repeat count can be told apart from
     * an explicit 0.
     */
    public int repeatCount = Integer.MIN_VALUE;
    /**
     * Uses the same Integer.MIN_VALUE default as repeatCount, so an unset repeat mode can be told
     * apart from any real mode value.
     */
    public int repeatMode = Integer.MIN_VALUE;
    public String interpolator;

    /**
     * Each property gets its own array, and each array stays null until it is set. The lookup
     * methods below return null both for an unknown key and for a known property that was never
     * set.
     */
    public float[] left, width, margin, alpha,
            right, top, bottom, height,
            paddingLeft, paddingRight, paddingTop, paddingBottom, marginLeft, marginRight, marginTop,
            padding, marginBottom, scaleX, scaleY, translationX, translationY, rotationX, rotationY, rotation;

    /**
     * Maps a layout property key to its array. The key must match the case label exactly, so
     * "Left" returns null. A null key throws NullPointerException, because Java's switch on a
     * String calls hashCode. Only layout keys are answered here, so
     * getLayoutOnlyPropValue("alpha") returns null even when alpha is set.
     */
    public float[] getLayoutOnlyPropValue(String key) {
        switch (key) {
            case "left":
                return left;
            case "width":
                return width;
            case "height":
                return height;
            case "margin":
                return margin;
            case "right":
                return right;
            case "bottom":
                return bottom;
            case "top":
                return top;
            case "paddingLeft":
                return paddingLeft;
            case "paddingRight":
                return paddingRight;
            case "paddingTop":
                return paddingTop;
            case "paddingBottom":
                return paddingBottom;
            // "padding" and "margin" are shorthand keys with their own arrays, kept apart from the
            // per-side arrays. Setting margin does not fill marginLeft.
            case "padding":
                return padding;
            case "marginLeft":
                return marginLeft;
            case "marginRight":
                return marginRight;
            case "marginTop":
                return marginTop;
            case "marginBottom":
                return marginBottom;
            default:
                return null;
        }
    }

    /**
     * Mirror of getLayoutOnlyPropValue for properties that do not change layout. A layout key such
     * as "width" returns null here, so a caller has to check both methods to cover every key.
     */
    public float[] getPropValue(String key) {
        switch (key) {
            case "alpha":
                return alpha;
            case "scaleX":
                return scaleX;
            case "scaleY":
                return scaleY;
            case "translationX":
                return translationX;
            case "translationY":
                return translationY;
            case "rotationX":
                return rotationX;
            case "rotationY":
                return rotationY;
            case "rotation":
                return rotation;
            default:
                return null;
        }
    }

    /**
     * Getters return the stored array itself, not a copy, so writing into the returned array
     * changes this config.
     */
    public float[] getAlpha() {
        return alpha;
    }

    public float[] getBottom() {
        return bottom;
    }

    public long getDuration() {
        return duration;
    }

    public float[] getHeight() {
        return height;
    }

    public String getInterpolator() {
        return interpolator;
    }

    public float[] getLeft() {
        return left;
    }

    public float[] getMargin() {
        return margin;
    }

    public float[] getMarginBottom() {
        return marginBottom;
    }

    public float[] getMarginLeft() {
        return marginLeft;
    }

    public float[] getMarginRight() {
        return marginRight;
    }

    public float[] getMarginTop() {
        return marginTop;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public float[] getRight() {
        return right;
    }

    public float[] getRotation() {
        return rotation;
    }

    public float[] getRotationX() {
        return rotationX;
    }

    public float[] getRotationY() {
        return rotationY;
    }

    public float[] getScaleX() {
        return scaleX;
    }

    public float[] getScaleY() {
        return scaleY;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public float[] getTop() {
        return top;
    }

    public float[] getTranslationX() {
        return translationX;
    }

    public float[] getTranslationY() {
        return translationY;
    }

    public float[] getWidth() {
        return width;
    }

    /**
     * Setters keep the caller's array by reference. Later writes into that array show up in this
     * config, and null clears the property.
     */
    public void setAlpha(float[] alpha) {
        this.alpha = alpha;
    }

    public void setBottom(float[] bottom) {
        this.bottom = bottom;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(float[] height) {
        this.height = height;
    }

    public void setInterpolator(String interpolator) {
        this.interpolator = interpolator;
    }

    public void setLeft(float[] left) {
        this.left = left;
    }

    public void setMargin(float[] margin) {
        this.margin = margin;
    }

    public void setMarginBottom(float[] marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setMarginLeft(float[] marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(float[] marginRight) {
        this.marginRight = marginRight;
    }

    public void setMarginTop(float[] marginTop) {
        this.marginTop = marginTop;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setRight(float[] right) {
        this.right = right;
    }

    public void setRotation(float[] rotation) {
        this.rotation = rotation;
    }

    public void setRotationX(float[] rotationX) {
        this.rotationX = rotationX;
    }

    public void setRotationY(float[] rotationY) {
        this.rotationY = rotationY;
    }

    public void setScaleX(float[] scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float[] scaleY) {
        this.scaleY = scaleY;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public void setTop(float[] top) {
        this.top = top;
    }

    public void setTranslationX(float[] translationX) {
        this.translationX = translationX;
    }

    public void setTranslationY(float[] translationY) {
        this.translationY = translationY;
    }

    public void setWidth(float[] width) {
        this.width = width;
    }


}
