package com.meituan.android.paycommon.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dianping.nvnetwork.shark.monitor.DispatchTask;

/**
 * A loading indicator: its image stays in the centre while an arc turns around it. Each step of
 * the turn is a DispatchTask of type 2 posted to the view while it is attached to a window.
 */
public class LoadingCircleWithCenterImageView extends ImageView {

    private static final long FRAME_MS = 16;
    private static final float STEP_DEGREES = 6f;
    private static final float SWEEP_DEGREES = 90f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final Runnable frame = new DispatchTask(this, 2);
    private float startAngle;
    private boolean running;

    public LoadingCircleWithCenterImageView(Context context) {
        this(context, null);
    }

    public LoadingCircleWithCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFFFF8A00);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    /** One step of the turn; re-posts itself until the view leaves its window. */
    public static void handlePostedRun(LoadingCircleWithCenterImageView view) {
        if (!view.running) {
            return;
        }
        view.startAngle = (view.startAngle + STEP_DEGREES) % 360f;
        view.invalidate();
        view.postDelayed(view.frame, FRAME_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!running) {
            running = true;
            post(frame);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth() / 2;
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcBounds, startAngle, SWEEP_DEGREES, false, arcPaint);
    }
}
