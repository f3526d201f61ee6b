/*
 * Shows a screenshot bitmap and lets the user draw over it with one finger, in mosaic or mark
 * mode. Each touch gesture builds a Path tagged with the drawMode in force at touch-down. Finished
 * strokes are kept in a list and replayed on every draw, and undo drops the last one. Mosaic
 * strokes are painted through a tiled shader of mosaicBitmap, while mark strokes use a solid
 * colored line. OnDrawListener hears whether undo is possible after each saved stroke and each
 * undo. Nothing draws until setViewBitmap supplies a live bitmap.
 */
package com.meituan.android.screenshot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.screenshot.R;
import com.meituan.android.screenshot.utils.ScreenShotUtils;

import java.util.ArrayList;
import java.util.List;

public class ScreenShotView extends View {

    private float lastX;
    private float lastY;

    private Path currentPath;
    private Bitmap mosaicBitmap;
    private Bitmap viewBitmap;
    private Paint mosaicPaint;
    private Paint markPaint;
    /**
     * This pairs the gesture's path with the mode captured at ACTION_DOWN, so changing the mode
     * mid-gesture does not re-tag the stroke.
     */
    private Pair<Path, Integer> currentStroke;
    private OnDrawListener drawListener;
    /**
     * This becomes true only after a move passes the slop in mode 2 or 3. It controls both live
     * drawing and whether endStroke saves the stroke.
     */
    private boolean isDrawing = false;
    /**
     * The slop is in raw event pixels and is checked on each axis separately.
     */
    private final int touchSlop = 15;
    private List<Pair<Path, Integer>> strokes = new ArrayList<>();
    // 1: undo, 2: mosaic, 3: mark
    private int drawMode = -1;

    public ScreenShotView(Context context) {
        super(context);
        initPaints();
    }

    public ScreenShotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        initMosaicPaint();
        initMarkPaint();
    }

    private void initMarkPaint() {
        markPaint = new Paint();
        markPaint.setAntiAlias(true);
        markPaint.setDither(true);
        markPaint.setStrokeJoin(Paint.Join.ROUND);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(ScreenShotUtils.dp2pxFloat(getContext(), 5));
        markPaint.setColor(getResources().getColor(R.color.screenshot_mark_line));

    }

    private void initMosaicPaint() {
        mosaicPaint = new Paint();
        mosaicPaint.setColor(0xFFFFFFFF);
        mosaicPaint.setStyle(Paint.Style.STROKE);
        mosaicPaint.setStrokeCap(Paint.Cap.ROUND);
        mosaicPaint.setStrokeJoin(Paint.Join.ROUND);
        mosaicPaint.setAntiAlias(true);
        mosaicPaint.setDither(true);
        // The width is 20 raw pixels, not converted from dp like the mark stroke width.
        mosaicPaint.setStrokeWidth(20);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_CANCEL drops the stroke in progress without saving it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(event);
                break;
            case MotionEvent.ACTION_MOVE:
                moveStroke(event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                endStroke();
                break;
            case MotionEvent.ACTION_CANCEL:
                isDrawing = false;
                invalidate();
                break;
            default:
                break;
        }
        // Returning true for every action keeps MOVE and UP events coming after DOWN.
        return true;
    }

    private void startStroke(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        currentPath = new Path();
        currentStroke = new Pair<>(currentPath, drawMode);
        currentPath.moveTo(lastX, lastY);
    }

    private void moveStroke(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        final float dx = Math.abs(x - lastX);
        final float dy = Math.abs(y - lastY);
        // Small moves are dropped without updating lastX. For example, with lastX 100, a move to
        // 110 (dx 10) is ignored, and a later move to 116 (dx 16) is accepted.
        if (dx >= touchSlop || dy >= touchSlop) {
            // A move past the slop marks the stroke for saving when a drawing mode is chosen.
            if (drawMode == 2 || drawMode == 3) {
                isDrawing = true;
            }
            if (drawMode == 3) {
                // The previous point acts as the control point and the midpoint as the end point,
                // which smooths the mark line between samples.
                currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            } else if (drawMode == 2) {
                currentPath.lineTo(x, y);
            }
            lastX = x;
            lastY = y;
        }
    }

    private void endStroke() {
        if (isDrawing) {
            // The saved stroke's path is never touched again, because startStroke creates a new
            // Path and Pair for each gesture.
            strokes.add(currentStroke);
            if (drawListener != null) {
                drawListener.onStrokeStateChanged(canUndo());
            }
        }
        isDrawing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no bitmap, or a recycled one, the saved strokes are not drawn either.
        if (viewBitmap == null || viewBitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(viewBitmap, 0, 0, null);
        // Strokes are replayed in the order they were saved, so later ones paint over earlier
        // ones.
        for (int i = 0; i < strokes.size(); i++) {
            Pair<Path, Integer> pair = strokes.get(i);
            if (pair != null) {
                if (pair.second == 3) {
                    drawMarkPath(pair.first, canvas);
                } else if (pair.second == 2) {
                    drawMosaicPath(pair.first, canvas);
                }
            }
        }
        // The in-progress stroke is drawn last, on top of everything saved.
        if (isDrawing && currentStroke != null) {
            if (currentStroke.second == 3) {
                drawMarkPath(currentStroke.first, canvas);
            } else if (currentStroke.second == 2) {
                drawMosaicPath(currentStroke.first, canvas);
            }
        }
    }

    private void drawMosaicPath(Path path, Canvas canvas) {
        if (mosaicBitmap == null) {
            return;
        }
        // A new REPEAT shader is built on each call, so the stroke shows the tiled mosaicBitmap at
        // those canvas positions. With no mosaic bitmap, mosaic strokes stay saved but are not
        // visible.
        mosaicPaint.setShader(new BitmapShader(mosaicBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        canvas.drawPath(path, mosaicPaint);
    }

    private void drawMarkPath(Path path, Canvas canvas) {
        canvas.drawPath(path, markPaint);
    }

    public void undo() {
        // Undo switches the mode to 1, so later gestures are not saved until setMosaicMode or
        // setMarkMode is called again.
        drawMode = 1;
        if (strokes.size() > 0) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
        // The listener is told the new state even when there was nothing to remove.
        if (drawListener != null) {
            drawListener.onStrokeStateChanged(canUndo());
        }
    }

    public boolean canUndo() {
        return strokes != null && strokes.size() > 0;
    }

    public void setMosaicMode() {
        drawMode = 2;
    }

    public void setMarkMode() {
        drawMode = 3;
    }

    public void setViewBitmap(Bitmap bitmap) {
        this.viewBitmap = bitmap;
        invalidate();
    }

    public void setOnDrawListener(OnDrawListener listener) {
        this.drawListener = listener;
    }

    public interface OnDrawListener {
        void onStrokeStateChanged(boolean canUndo);
    }

    public void setMosaicBitmap(Bitmap bitmap) {
        this.mosaicBitmap = bitmap;
    }
}
