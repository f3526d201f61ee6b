/*
 * Lets the user draw one freehand stroke over an image, records every touch sample, and can replay
 * the stroke with a shaking animation. Moves are painted as they happen into an offscreen bitmap
 * that onDraw copies to the screen. A finished stroke is copied into pathList so replay can redraw
 * it later. Each down and up starts a short circle at the touch point that grows and fades in
 * color. A new ACTION_DOWN wipes the earlier stroke and samples, so afterwards pathList and
 * motionList describe only the gesture that began with it; callers read them through getPathList
 * and getMotionList.
 */
package com.meituan.android.yoda.widget.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.widget.tool.Point;

import java.util.ArrayList;
import java.util.List;

public class TouchView extends BaseImageView {

    /**
     * One committed stroke with its own copy of the path and paint, so later pen changes leave it
     * as drawn.
     */
    public static class PathEntry {
        public Path path;
        public Paint paint;

        void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Receives the masked action code, such as MotionEvent.ACTION_MOVE, after each handled touch
     * event, once that event's sample has been recorded.
     */
    public interface TouchListener {
        void onTouchAction(int code);
    }

    /**
     * Holds at most one entry, the last committed stroke; null after release.
     */
    private List<PathEntry> pathList;
    /**
     * Stroke under construction; rewound on commit and on clear.
     */
    private Path path;
    /**
     * Offscreen layer the live stroke is painted into, created on the first move at the view's
     * size at that moment; until then onDraw has nothing to copy.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint strokePaint;
    /**
     * Previous touch position, used as the curve control point for the next move.
     */
    private float lastX, lastY;
    /**
     * One sample per handled touch event of the current gesture.
     */
    private ArrayList<Point> motionList;
    private TouchListener listener;

    private boolean touchable = true;
    private boolean replaying = false;
    /**
     * Wall-clock start of the shake; onDraw animates for 600 ms from it.
     */
    private long replayStartTime = -1;

    private long firstDownTime;
    /**
     * Base time set by the caller; sample times are stored relative to it, so if it is left at 0
     * they are plain epoch milliseconds.
     */
    private long initTime;

    private float rippleX;
    private float rippleY;
    private ArgbEvaluator argbEvaluator;
    private Paint ripplePaint;

    private AccelerateInterpolator interpolator;
    private int rippleStartColor;
    private int rippleEndColor;
    /**
     * Wall-clock start of the ripple, which lasts 500 ms from it.
     */
    private long rippleStartTime = -1;
    private boolean rippling = false;

    public TouchView(Context context) {
        this(context, null);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(true);
        initPaints();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public long getmFirstDownTime() {
        return firstDownTime;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    public List<PathEntry> getPathList() {
        return pathList;
    }

    /**
     * Turns the committed stroke red and replays it with the shake. With an empty pathList, get(0)
     * throws and the catch swallows it, so no replay runs.
     */
    public void highlightFirst() {
        try {
            if (pathList != null) {
                PathEntry entry = pathList.get(0);
                if (entry != null) {
                    entry.paint.setColor(0xffff0000);
                }
            }
            replay();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPaints() {
        pathList = new ArrayList<>(1);
        motionList = new ArrayList<>(150);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFilterBitmap(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(20f);
        strokePaint.setColor(0xffc4c7d0);

        path = new Path();

        interpolator = new AccelerateInterpolator();
        argbEvaluator = new ArgbEvaluator();
        // Copies the stroke settings, then switches to fill so the ripple is a solid disc.
        ripplePaint = new Paint(strokePaint);
        ripplePaint.setStyle(Paint.Style.FILL);
        rippleStartColor = android.support.v4.content.ContextCompat.getColor(getContext(),
                          R.color.yoda_ninediagram_ripple_start_color);
        rippleEndColor = android.support.v4.content.ContextCompat.getColor(getContext(), R.color.yoda_ninediagram_ripple_end_color);
        ripplePaint.setColor(rippleStartColor);
    }

    private void initBitmap() {
        // Takes the current width and height, so it has to run after layout has given the view a
        // size.
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public void setPenColor(int color) {
        // Affects strokes drawn from now on; committed entries keep their own paint copy.
        strokePaint.setColor(color);
    }


    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
    }

    public void setPenAlpha(int alpha) {
        strokePaint.setAlpha(alpha);
    }

    /**
     * Redraws the committed strokes into a cleared bitmap, which drops any uncommitted drawing,
     * then starts the 600 ms shake in onDraw. The bitmap has to exist already, so at least one
     * move must have happened.
     */
    public void replay() {
        if (pathList != null) {
            //绘制pathList里的Path
            bitmap.eraseColor(0);
            for (int i = 0; i < pathList.size(); ++i) {
                PathEntry entry = pathList.get(i);
                entry.draw(canvas);
            }
            replaying = true;
            replayStartTime = System.currentTimeMillis();
            invalidate();
        }
    }

    /**
     * Wipes strokes, samples and the visible layer but keeps the bitmap allocated for reuse;
     * exceptions are printed and swallowed.
     */
    public void clear() {
        try {
            if (pathList != null) {
                pathList.clear();
            }
            if (motionList != null) {
                motionList.clear();
            }
            path.rewind();
            if (bitmap != null) {
                //清空bitmap
                bitmap.eraseColor(0);
                invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the path and the current pen into a new entry that replaces the previous one, then
     * rewinds the live path so the next gesture starts empty.
     */
    private void commitPath() {
        // only the latest stroke is kept
        if (pathList.size() == 1) {
            pathList.remove(0);
        }
        Path commitPath = new Path(path);
        Paint commitPaint = new Paint(strokePaint);
        PathEntry entry = new PathEntry();
        entry.path = commitPath;
        entry.paint = commitPaint;
        pathList.add(entry);
        path.rewind();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (replaying) {
            canvas.save();
            long prestTime = System.currentTimeMillis();
            if (prestTime - replayStartTime < 600) {
                // horizontal shake of the drawn bitmap
                float value = (prestTime - replayStartTime) * 0.04f;
                // Sawtooth: value mod 4, times 5, gives 0 to 20 px, and the sign flips every 4
                // units, which is every 100 ms. At 50 ms value is 2 and drift is 10; at 150 ms
                // value is 6, floor(6/4) is 1, so drift is 2 * -1 * 5 = -10.
                float drift = (value - 4 * (int)(value / 4)) * (float)Math.pow(-1, (int)(value / 4)) * 5;
                canvas.translate(drift, 0);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, 0, 0, null);
                }
                invalidate();
            } else {
                // The first frame past 600 ms draws no bitmap; this invalidate asks for one more
                // frame, which takes the normal branch.
                invalidate();
                replaying = false;
            }
            canvas.restore();
        } else {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
        }

        if (rippling) {
            long now = System.currentTimeMillis();
            long deltaT = 500;

            long elapse = now - rippleStartTime;
            if (elapse < deltaT) {
                // Linear progress from 0 to 1 over 500 ms; it drives the color directly and the
                // radius through the interpolator.
                float fraction = 1.0f * elapse / deltaT;

                float factor = interpolator.getInterpolation(fraction);
                // With its default factor, AccelerateInterpolator returns the fraction squared: at
                // 250 ms the fraction is 0.5, the factor 0.25 and the radius 25 px, rising toward
                // 100 px.
                float radius = 100 * factor;
                int color = (int) argbEvaluator.evaluate(fraction, rippleStartColor, rippleEndColor);
                ripplePaint.setColor(color);

                canvas.drawCircle(rippleX, rippleY, radius, ripplePaint);

                invalidate();
            } else {
                rippling = false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here means no sample is recorded and the listener is not called.
        if (!touchable) {
            return false;
        }

        // Masking drops the pointer index bits. Only down, move and up change the drawing, but
        // every event is still sampled and reported.
        int iAction = event.getAction() & MotionEvent.ACTION_MASK;
        float fX = event.getX();
        float fY = event.getY();
        float fPressure = event.getPressure();
        long currentT = System.currentTimeMillis();
        switch (iAction) {
            case MotionEvent.ACTION_DOWN:
                // The new gesture wipes the earlier stroke and samples before this down's own
                // sample is added.
                clear();
                lastX = fX;
                lastY = fY;
                firstDownTime = currentT;
                path.moveTo(lastX, lastY);
                rippling = true;
                rippleStartTime = System.currentTimeMillis();

                rippleX = fX;
                rippleY = fY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Smooths the line by using the last point as the control point and ending the
                // curve halfway to the new point: moving from (0,0) to (10,20) ends the segment at
                // (5,10).
                path.quadTo(lastX, lastY, (fX + lastX) / 2, (fY + lastY) / 2);
                if (bitmap == null) {
                    initBitmap();
                }
                // Repaints the whole growing path on each move into a bitmap that is not cleared
                // in between.
                canvas.drawPath(path, strokePaint);
                invalidate();
                lastX = fX;
                lastY = fY;
                long time = firstDownTime;
                break;
            case MotionEvent.ACTION_UP:
                rippling = true;
                rippleStartTime = System.currentTimeMillis();

                rippleX = fX;
                rippleY = fY;
                invalidate();
                // Committing here means pathList already holds the stroke when the listener sees
                // ACTION_UP.
                commitPath();
                break;
        }

        // Time is relative to initTime, not to firstDownTime.
        Point point = new Point(fX, fY, System.currentTimeMillis() - initTime, fPressure);
        motionList.add(point);
        if (listener != null) {
            listener.onTouchAction(iAction);
        }
        return true;

    }

    public List<Point> getMotionList() {
        return motionList;
    }

    /**
     * After this, getPathList and getMotionList return null; touchable is reset to true.
     */
    public void release() {
        if (pathList != null) {
            pathList.clear();
            pathList = null;
        }
        if (motionList != null) {
            motionList.clear();
            motionList = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (canvas != null) {
            canvas = null;
        }
        touchable = true;
    }

}
