/*
 * Mutable holder for one interaction with a view. It stores the down and up points in view and raw
 * screen coordinates, the move and last points, the view's text, id, class, content description,
 * depth and size, a start time and an ended flag. Setters and getters pass the stored objects
 * themselves, so changing a Point after setting or getting it changes the record.
 */
package com.meituan.metrics.view.event;

import android.graphics.Point;
import android.graphics.PointF;

import com.meituan.metrics.util.TimeUtil;

public final class ViewEventRecord {
    /**
     * Each record gets its own (0, 0) points, so the getters return non-null values until a setter
     * stores null.
     */
    public Point downPoint = new Point(0, 0);
    public Point upPoint = new Point(0, 0);

    public PointF downRawPoint = new PointF(0, 0);
    public PointF upRawPoint = new PointF(0, 0);

    public Point movePoint = new Point(0, 0);
    public Point lastPoint = new Point(0, 0);
    public long startTime;

    public int width;
    public int height;
    public boolean ended;
    public String viewText;
    public String viewId;
    public String viewClass;
    public int depth;
    public String contentDesc;

    public ViewEventRecord() {
        // The start time is the record's creation time, not the time of any touch event.
        this.startTime = TimeUtil.currentTimeMillisSNTP();
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final String getViewText() {
        return this.viewText;
    }

    public final String getViewId() {
        return this.viewId;
    }

    public final String getViewClass() {
        return this.viewClass;
    }

    public final Point getDownPoint() {
        return this.downPoint;
    }

    public final int getHeight() {
        return this.height;
    }

    public final Point getLastPoint() {
        return this.lastPoint;
    }

    public final Point getMovePoint() {
        return this.movePoint;
    }

    public final String getContentDesc() {
        return this.contentDesc;
    }

    public final PointF getUpRawPoint() {
        return this.upRawPoint;
    }

    public final PointF getDownRawPoint() {
        return this.downRawPoint;
    }

    public final Point getUpPoint() {
        return this.upPoint;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * One-way: nothing here resets ended, and no getter reads it.
     */
    public final void markEnded() {
        this.ended = true;
    }

    public final void setViewText(String viewText) {
        this.viewText = viewText;
    }

    public final void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public final void setViewClass(String viewClass) {
        this.viewClass = viewClass;
    }

    public final void setDownPoint(Point downPoint) {
        this.downPoint = downPoint;
    }

    public final void setLastPoint(Point lastPoint) {
        this.lastPoint = lastPoint;
    }

    public final void setMovePoint(Point movePoint) {
        this.movePoint = movePoint;
    }

    public final void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public final void setUpRawPoint(PointF upRawPoint) {
        this.upRawPoint = upRawPoint;
    }

    public final void setDownRawPoint(PointF downRawPoint) {
        this.downRawPoint = downRawPoint;
    }

    public final void setUpPoint(Point point) {
        this.upPoint = point;
    }

    public final void setDepth(int mDepth) {
        this.depth = mDepth;
    }
}
