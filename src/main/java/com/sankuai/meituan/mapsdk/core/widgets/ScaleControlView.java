/*
 * Draws a map scale: a distance label in metres or kilometres above a bracket-shaped bar whose
 * pixel length matches that distance on the map. updateScale picks the distance for the zoom,
 * formats the label, sets the bar width from metres-per-pixel, then asks for layout and redraw.
 * onMeasure sizes the view to the wider of bar and label. onDraw paints each part as a white
 * outline under a coloured pass and places the bar by FrameLayout gravity, so the view must sit in
 * a FrameLayout for the layout-params casts to succeed.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.core.utils.DisplayUtils;
import com.sankuai.meituan.mapsdk.mtmapadapter.R;

public class ScaleControlView extends View {

    private static final float MARGIN = DisplayUtils.dp2px(1.0f);

    private static final float MAX_BAR_WIDTH = DisplayUtils.dp2px(200.0f);

    /**
     * Indexed by the whole zoom level minus minZoomLevel; updateScale caps the index at the last
     * entry.
     */
    private static final int[] SCALE_DISTANCES = {};//in meters

    private static final float TEXT_SIZE = DisplayUtils.dp2px(11.0f);

    private static final float BAR_HEIGHT = DisplayUtils.dp2px(14.67f);

    private static final float STROKE_WIDTH = DisplayUtils.dp2px(0.67f);

    private static final float OFFSET = DisplayUtils.dp2px(2.0f);

    private int measuredWidth;

    private float barWidth;

    private float textWidth;

    private Paint textPaint;

    private Paint strokePaint;

    private Path barPath;

    private String scaleText;

    private int textColor;

    private int minZoomLevel = 2;

    private int maxZoomLevel = 19;

    public ScaleControlView(Context context) {
        super(context);
        scaleText = "";
        initPaints();
    }

    public ScaleControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scaleText = "";
        initPaints();
    }

    public ScaleControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleText = "";
        initPaints();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Uses GONE rather than INVISIBLE, so a disabled scale takes no layout space.
        this.setVisibility(enabled ? VISIBLE : GONE);
    }

    private void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setFakeBoldText(true);
        textPaint.setStrokeWidth(DisplayUtils.dp2px(1.0f));
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        textColor = Color.parseColor("");
        barPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scaleText == null) {
            scaleText = "";
        }

        textWidth = textPaint.measureText(scaleText);

        int measuredHeight = MeasureSpec.makeMeasureSpec((int) (BAR_HEIGHT + MARGIN * 2),
                MeasureSpec.EXACTLY);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

        // Width follows whichever is longer, the bar or the label, plus both side margins: a 120
        // px bar under a 40 px label gives 120 plus two margins.
        measuredWidth = MeasureSpec
                .makeMeasureSpec((int) (Math.max(barWidth, textWidth) + MARGIN * 2),
                        MeasureSpec.EXACTLY);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no label nothing is drawn, not even the bar, so a view that has never received
        // updateScale stays blank.
        if (TextUtils.isEmpty(scaleText)) {
            return;
        }

        textWidth = textPaint.measureText(scaleText);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        float scaleOffset = 0;
        // Centres the label over a wider bar: a 120 px bar and a 40 px label give an offset of 40.
        // A wider label starts at the left margin.
        float textOffset = (barWidth > textWidth) ? (barWidth - textWidth) / 2 : 0;

        //draw scale text
        if (barWidth > textWidth) {
            // The white stroke pass draws an outline, and the fill pass in textColor goes on top,
            // leaving a white rim around the coloured glyphs.
            textPaint.setColor(Color.WHITE);
            textPaint.setStyle(Paint.Style.STROKE);
            canvas.drawText(scaleText, MARGIN + textOffset, BAR_HEIGHT - OFFSET - STROKE_WIDTH * 2,
                    textPaint);
            textPaint.setColor(textColor);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(scaleText, MARGIN + textOffset, BAR_HEIGHT - OFFSET - STROKE_WIDTH * 2,
                    textPaint);
        } else {
            textPaint.setColor(Color.WHITE);
            textPaint.setStyle(Paint.Style.STROKE);
            canvas.drawText(scaleText, MARGIN + textOffset, BAR_HEIGHT - OFFSET - STROKE_WIDTH * 2,
                    textPaint);
            textPaint.setColor(textColor);
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(scaleText, MARGIN + textOffset, BAR_HEIGHT - OFFSET - STROKE_WIDTH * 2,
                    textPaint);
        }

        //draw scale bar
        int gravity = ((FrameLayout.LayoutParams) getLayoutParams()).gravity;
        // Gravity moves the bar only when the label is wider. Bottom-end aligns the bar's right
        // edge with the label (label 80, bar 50 gives 30), and bottom-centre centres it (15). Any
        // other gravity value, including other combinations, leaves the bar at the left margin.
        switch (gravity) {
            case Gravity.END | Gravity.BOTTOM:
                if (!(barWidth > textWidth)) {
                    scaleOffset = textWidth - barWidth;
                }
                break;
            case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
                if (!(barWidth > textWidth)) {
                    scaleOffset = (textWidth - barWidth) / 2;
                }
                break;
        }
        barPath.reset();
        // Traces a bracket: a tick of height OFFSET down at the left end, a line along the bottom,
        // and an equal tick up at the right end.
        barPath.moveTo(MARGIN + scaleOffset, BAR_HEIGHT + MARGIN - OFFSET);
        barPath.lineTo(MARGIN + scaleOffset, BAR_HEIGHT + MARGIN);
        barPath.lineTo(MARGIN + scaleOffset + barWidth, BAR_HEIGHT + MARGIN);
        barPath.lineTo(MARGIN + scaleOffset + barWidth, BAR_HEIGHT + MARGIN - OFFSET);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(STROKE_WIDTH * 3);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawPath(barPath, strokePaint);
        strokePaint.setColor(textColor);
        strokePaint.setStrokeWidth(STROKE_WIDTH);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        canvas.drawPath(barPath, strokePaint);
    }

    public void setMinZoomLevel(int zoom) {
        minZoomLevel = zoom;
    }

    public void setMaxZoomLevel(int zoom) {
        maxZoomLevel = zoom;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void requestLayout() {
        // The real layout request is posted to the view's message queue instead of running at
        // once, so it lands after the current pass; the measured size follows new text only once
        // that runnable has run.
        post(new Runnable() {
            @Override
            public void run() {
                ScaleControlView.super.requestLayout();
            }
        });
    }

    public void updateScale(double mpp, double zoom) {
        int scaleDistance;
        if (zoom < minZoomLevel) {
            zoom = minZoomLevel;
        }
        if (zoom > maxZoomLevel) {
            zoom = maxZoomLevel;
        }
        // Adding 0.0001 before truncating stops a zoom just below a whole level from dropping a
        // level: 15.99995 yields 16, and with minZoomLevel 2 the index is 14.
        double index = (int) (zoom + 0.0001) - minZoomLevel;
        if (index > SCALE_DISTANCES.length - 1) {
            index = SCALE_DISTANCES.length - 1;
        }
        scaleDistance = SCALE_DISTANCES[(int) index];
        if (scaleDistance < 1000) {
            String meterUnit = getResources().getString(R.string.mtmapsdk_scale_unit_meter);
            scaleText = scaleDistance + meterUnit;
        } else {
            String kilometerUnit = getResources().getString(R.string.mtmapsdk_scale_unit_kilometer);
            // Integer division drops the remainder, so 2500 becomes 2 before the kilometre unit is
            // appended.
            scaleText = scaleDistance / 1000 + kilometerUnit;
        }

        // Pixel length is metres divided by metres-per-pixel: 500 m at 2.5 m/px gives 200 px. mpp
        // must be positive, since zero gives an infinite width.
        barWidth = (float) (scaleDistance / mpp);
        this.requestLayout();
        this.invalidate();
    }
}
