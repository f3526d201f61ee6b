/*
 * Adds thumbnail and picture size fields to FileMessage, so an image message also carries the
 * inherited file URL, local path, name, sub type and file key; every accessor stores and returns
 * values as given.
 */
package com.sankuai.xm.im.message.bean;

/** A picture message: the picture, its thumbnail (thumbUrl on the server, thumbPath here) and size. */
public class ImageMessage extends FileMessage {
    private String thumbUrl;
    private String thumbPath;
    /**
     * Width, height and orientation are plain ints with no range check, and all three read 0 until
     * set.
     */
    private int width;
    private int height;
    private int orientation;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
