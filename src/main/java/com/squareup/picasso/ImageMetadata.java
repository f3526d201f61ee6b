/*
 * A mutable record of per-image details: key, rotation, sample size, width, height, quality,
 * orientation, label, cache tag and a released flag. Plain getters and setters read and write the
 * fields with no checks, so negative ints and null strings are accepted. getKey and setKey read
 * and write the url field.
 */
package com.squareup.picasso;

public final class ImageMetadata {

    public String url;
    /**
     * Within this class only release() writes this flag, and it only sets it to true; because the
     * field is public, outside code can still reset it.
     */
    public boolean released;
    public int rotation;// 图片旋转角度
    public int sampleSize;
    public String label;
    public int width;
    public int height;
    public int quality;
    public int orientation;
    public String cacheTag;

    public final int getRotation() {
        return this.rotation;
    }

    public final int getSampleSize() {
        return this.sampleSize;
    }

    public final String getCacheTag() {
        return this.cacheTag;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public final int getQuality() {
        return this.quality;
    }

    public final int getHeight() {
        return this.height;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getKey() {
        return this.url;
    }

    public final boolean isReleased() {
        return this.released;
    }

    public final void release() {
        this.released = true;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public final void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public final void setCacheTag(String cacheTag) {
        this.cacheTag = cacheTag;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public final void setQuality(int quality) {
        this.quality = quality;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setKey(String key) {
        this.url = key;
    }
}
