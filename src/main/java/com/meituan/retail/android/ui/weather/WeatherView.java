/*
 * Draws a weather overlay on its own canvas: setWeatherCode fills an array with random drop
 * positions, and each onDraw paints the drops, moves them down and schedules the next frame. The
 * React Native host lifecycle drives that loop: pause freezes the drops where they are, resume
 * draws again and restarts the loop, and destroy empties the array.
 */
package com.meituan.retail.android.ui.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.facebook.react.bridge.LifecycleEventListener;

import java.util.Random;

/**
 * The weather effect over a page: falling rain (codes 12 heavy rain, 14 rainstorm), snow (23) or a
 * sand haze (31); any other code shows nothing. It moves only while its page is in front.
 */
public class WeatherView extends FrameLayout implements LifecycleEventListener {

    /**
     * About 30 frames a second.
     */
    private static final int FRAME_MS = 33;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Pairs of fractions in [0,1): even index is x and odd index is y, as parts of the view's
     * width and height.
     */
    private float[] drops = new float[0];
    private int weatherCode;
    private boolean running = true;

    public WeatherView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
        // Code 14 gets 120 drops, twice heavy rain's 60; code 31 and unknown codes get none, so
        // only the haze tint draws.
        int count = weatherCode == 12 ? 60 : weatherCode == 14 ? 120 : weatherCode == 23 ? 50 : 0;
        drops = new float[count * 2];
        for (int i = 0; i < drops.length; i++) {
            drops[i] = random.nextFloat();
        }
        invalidate();
    }

    private boolean falling() {
        return drops.length > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (weatherCode == 31) {
            canvas.drawColor(Color.argb(60, 194, 154, 90));
        }
        if (!falling() || width == 0 || height == 0) {
            return;
        }
        boolean snow = weatherCode == 23;
        paint.setColor(snow ? Color.WHITE : Color.argb(160, 170, 200, 230));
        paint.setStrokeWidth(snow ? 6 : 3);
        float step = snow ? 0.004f : 0.03f;
        for (int i = 0; i < drops.length; i += 2) {
            float x = drops[i] * width;
            float y = drops[i + 1] * height;
            if (snow) {
                canvas.drawCircle(x, y, 4, paint);
            } else {
                canvas.drawLine(x, y, x - 6, y + 24, paint);
            }
            if (running) {
                // Each frame moves a drop down by step of the height and wraps at the bottom: at
                // 0.03 a raindrop crosses in about 34 frames, about 1.1 s.
                drops[i + 1] = (drops[i + 1] + step) % 1f;
            }
        }
        if (running) {
            postInvalidateDelayed(FRAME_MS);
        }
    }

    @Override
    public void onHostResume() {
        running = true;
        invalidate();
    }

    @Override
    public void onHostPause() {
        running = false;
    }

    @Override
    public void onHostDestroy() {
        running = false;
        drops = new float[0];
    }
}
