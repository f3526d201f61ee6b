package com.meituan.retail.c.android.ui.iconrain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;

import com.meituan.retail.c.android.model.iconrain.IconRain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Lets the rain's icons fall: each timer tick (five a second) drops the icons whose frequency
 * reaches that tick, and each falls from above the top edge to below the bottom in the rain's
 * icon life time.
 */
public class IconRainRenderer {
    private static final int TICKS_PER_SECOND = 5;

    private final Random random = new Random();
    private final List<Drop> drops = new ArrayList<>();
    private List<IconRain.Icon> icons = new ArrayList<>();
    private Map<String, Bitmap> bitmaps;
    private long fallMillis = 1;

    public IconRainRenderer(Context context) {
    }

    public synchronized void setup(IconRain rain, Map<String, Bitmap> iconBitmaps) {
        drops.clear();
        icons = rain.icons == null ? new ArrayList<>() : new ArrayList<>(rain.icons);
        bitmaps = iconBitmaps;
        fallMillis = Math.max(1, rain.iconLifeTime * 1000L);
    }

    /** tick is the 200 ms step within the current second, 0 to 5. */
    public synchronized void onTimerTick(int tick) {
        for (IconRain.Icon icon : icons) {
            Bitmap bitmap = bitmaps == null ? null : bitmaps.get(icon.iconUrl);
            if (bitmap != null && tick >= 1 && tick <= Math.min(icon.frequency, TICKS_PER_SECOND)) {
                drops.add(new Drop(bitmap, random.nextFloat(), SystemClock.uptimeMillis()));
            }
        }
    }

    /** Whether an icon is still falling. */
    public synchronized boolean isAnimating() {
        long now = SystemClock.uptimeMillis();
        for (Drop drop : drops) {
            if (now - drop.startMillis < fallMillis) {
                return true;
            }
        }
        return false;
    }

    /** Draws each falling icon where it is now (frameTime: how long the last frame took to draw); icons that have fallen through are let go. */
    public synchronized void draw(Canvas canvas, float frameTime) {
        long now = SystemClock.uptimeMillis();
        Iterator<Drop> iterator = drops.iterator();
        while (iterator.hasNext()) {
            Drop drop = iterator.next();
            float progress = (now - drop.startMillis) / (float) fallMillis;
            if (progress >= 1f) {
                iterator.remove();
                continue;
            }
            int height = drop.bitmap.getHeight();
            float x = drop.column * Math.max(0, canvas.getWidth() - drop.bitmap.getWidth());
            float y = -height + progress * (canvas.getHeight() + height);
            canvas.drawBitmap(drop.bitmap, x, y, null);
        }
    }

    public synchronized void clear() {
        drops.clear();
    }

    private static final class Drop {
        final Bitmap bitmap;
        /** Where across the width it falls, 0 (left) to 1 (right). */
        final float column;
        final long startMillis;

        Drop(Bitmap bitmap, float column, long startMillis) {
            this.bitmap = bitmap;
            this.column = column;
            this.startMillis = startMillis;
        }
    }
}
