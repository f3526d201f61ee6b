/*
 * An image view that paints a filled circle behind its image. The circle is centred, its radius is
 * half the view width, and its colour comes from a resource until setCicleColor changes it and
 * redraws.
 */
package com.meituan.android.identifycardrecognizer.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.retail.v.android.R;

/**
 * 圆形view
 */
public class CircleImageView extends AppCompatImageView {

    // View的宽度
    public int viewWidth;
    // view的高度
    public int viewHeight;
    // 填充颜色
    public Paint circlePaint;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        circlePaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.identifycard_recognizer_color_default));
        circlePaint.setStyle(Paint.Style.FILL);
    }

    public void setCicleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 获得view的宽高
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The radius uses only the width, so in a view wider than tall the circle is cut off at
        // top and bottom. Drawing it before super puts the image on top.
        canvas.drawCircle(viewWidth / 2F, viewHeight / 2F, viewWidth / 2F, circlePaint);
        super.onDraw(canvas);

    }
}
