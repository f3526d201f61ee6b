/*
 * Sizes a surface view to the largest box of a requested width-to-height ratio that fits inside
 * the space its parent offers. setAspectRatio stores the ratio and asks for a new layout, and
 * onMeasure applies the ratio on the next pass.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

public class AspectRatioSurfaceView extends SurfaceView {

    public int ratioWidth = 0;
    public int ratioHeight = 0;

    public AspectRatioSurfaceView(Context context) {
        super(context, null, 0);
    }

    public final void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int originWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int originHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        // A zero in either part of the ratio means no ratio is set, so the offered size is kept.
        // This is also the state before setAspectRatio is first called.
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(originWidth, originHeight);
            return;
        }

        // The side that would overflow is the one scaled down. For example, 1080x1920 offered with
        // ratio 3:4 gives 1080 < 1920*3/4 = 1440, so the view measures 1080 by 1080*4/3 = 1440.
        // Integer division truncates any fraction.
        if (originWidth < originHeight * ratioWidth / ratioHeight) {
            setMeasuredDimension(originWidth, originWidth * ratioHeight / ratioWidth);
        } else {
            setMeasuredDimension(originHeight * ratioWidth / ratioHeight, originHeight);
        }
    }
}
