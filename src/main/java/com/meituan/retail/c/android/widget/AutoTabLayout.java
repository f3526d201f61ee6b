/*
 * Draws a short pill-shaped tab indicator under the selected tab of a TabLayout in place of the
 * stock full-width bar. setIndicator schedules applyIndicator on the layout's message queue.
 * applyIndicator reaches the private mTabStrip LinearLayout through reflection and sets a
 * TabIndicatorDrawable as its background. Each time it draws, the drawable reads the strip's
 * private mIndicatorLeft and mIndicatorRight ints, shrinks that span to 40% around its centre and
 * paints it as a rounded bar along the strip's bottom edge. Each method first asks
 * PatchProxy.isSupport whether to hand the call to PatchProxy.accessDispatch, and its own body is
 * skipped when that happens.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.retail.client.android.mine.utils.DisplayUtils;
import com.meituan.retail.c.android.res.ResourceIds;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.reflect.Field;

@Keep
public class AutoTabLayout extends TabLayout {
    private static final String TAG = "AutoTabLayout";
    /**
     * Passed to every PatchProxy.isSupport check in the outer class; the nested drawable keeps its
     * own separate field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public AutoTabLayout(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "f5f61f4215fc1e0e034f265254f143b3", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "f5f61f4215fc1e0e034f265254f143b3", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public AutoTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "7be49b39cdc83259bc20439e6abbef6a", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "7be49b39cdc83259bc20439e6abbef6a", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public AutoTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "d5d6feafb49a74253b379703e9fb0e8d", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "d5d6feafb49a74253b379703e9fb0e8d", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    // Replaces the background of TabLayout's private tab strip with the custom indicator drawable.
    static void applyIndicator(TabLayout tabLayout) {
        if (PatchProxy.isSupport(new Object[]{tabLayout}, null, changeQuickRedirect, true, "cfbdbfbd428fafcc6138990c9d556a7c", 4611686018427387904L, new Class[]{TabLayout.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tabLayout}, null, changeQuickRedirect, true, "cfbdbfbd428fafcc6138990c9d556a7c", new Class[]{TabLayout.class}, Void.TYPE);
            return;
        }
        // The lookup starts one class above the runtime class, so mTabStrip is found only when
        // tabLayout's class directly extends the class that declares it, as AutoTabLayout extends
        // TabLayout. Otherwise the trace is printed and the strip keeps its background.
        Class<?> superClass = tabLayout.getClass().getSuperclass();
        Field tabStripField = null;
        try {
            tabStripField = superClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (tabStripField != null) {
            // The field is private, so access checks must be lifted before get can read it.
            tabStripField.setAccessible(true);
            LinearLayout tabStrip = null;
            try {
                tabStrip = (LinearLayout) tabStripField.get(tabLayout);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // The drawable keeps a reference to the strip so that draw can read the strip's height
            // and indicator bounds each time it paints.
            tabStrip.setBackgroundDrawable(new TabIndicatorDrawable(tabStrip));
        }
    }

    public static void setIndicator(TabLayout tabLayout) {
        if (PatchProxy.isSupport(new Object[]{tabLayout}, null, changeQuickRedirect, true, "c926b25414014293b6f309dd50d5a35b", 4611686018427387904L, new Class[]{TabLayout.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tabLayout}, null, changeQuickRedirect, true, "c926b25414014293b6f309dd50d5a35b", new Class[]{TabLayout.class}, Void.TYPE);
        } else {
            // Defers the reflection to a later turn of the UI thread's queue through View.post
            // instead of running it inside the caller.
            tabLayout.post(() -> applyIndicator(tabLayout));
        }
    }

    public static class TabIndicatorDrawable extends Drawable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Bar thickness in pixels, 2.5dp converted for the current display; draw paints nothing
         * unless it is positive.
         */
        private int indicatorHeight;
        private Paint paint;
        /**
         * The tab strip whose private indicator fields and height drive every draw.
         */
        private View view;

        public TabIndicatorDrawable(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "7fc5701595edfc7ae424e0681bb099a5", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "7fc5701595edfc7ae424e0681bb099a5", new Class[]{View.class}, Void.TYPE);
                return;
            }
            this.view = v;
            this.paint = new Paint();
            // The colour is fixed here; setAlpha and setColorFilter below never change it.
            this.paint.setColor(v.getContext().getResources().getColor(ResourceIds.ColorRes2.textColorCoffee));
            this.indicatorHeight = DisplayUtils.dpToPx(v.getContext(), 2.5f);
        }

        // Draws a rounded indicator 40% as wide as the selected tab, centered under it.
        @Override
        public void draw(@NonNull Canvas canvas) {
            if (PatchProxy.isSupport(new Object[]{canvas}, this, changeQuickRedirect, false, "98d869d5fa11026987e70a2c404de1f1", 4611686018427387904L, new Class[]{Canvas.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{canvas}, this, changeQuickRedirect, false, "98d869d5fa11026987e70a2c404de1f1", new Class[]{Canvas.class}, Void.TYPE);
                return;
            }
            // Both reads fall back to 0 on any reflection failure, which makes the width 0 and
            // suppresses drawing.
            int left = readIntField("mIndicatorLeft");
            int right = readIntField("mIndicatorRight");
            int tabWidth = right - left;
            int height = this.view.getHeight();
            // Worked example: left 100 and right 300 give a 200px tab, indicatorWidth (int)(200 ×
            // 0.4) = 80 and newLeft (100 + 300 − 80) / 2 = 160, so the bar spans 160 to 240,
            // centred on 200. Math.max turns a reversed span into width 0 instead of a negative
            // one.
            int indicatorWidth = Math.max(0, (int) (((float) (right - left)) * 0.4f));
            int newLeft = (left + right - indicatorWidth) / 2;
            // The bar sits flush with the strip's bottom, filling its last indicatorHeight pixels.
            if (this.indicatorHeight > 0 && indicatorWidth > 0) {
                drawRoundedRect(canvas, (float) newLeft, (float) (height - this.indicatorHeight), (float) (newLeft + indicatorWidth), (float) height, this.paint);
            }
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        /**
         * Builds a pill from a rectangle capped by two circles whose diameter equals the bar
         * height. With left 160, right 240, top 45 and bottom 50, the radius is 2.5, the circles
         * are centred at x 162.5 and 237.5 on y 47.5, and the rectangle fills 162.5 to 237.5
         * between them. When the width is under the height, the end circles overlap.
         */
        private static void drawRoundedRect(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
            if (PatchProxy.isSupport(new Object[]{canvas, new Float(left), new Float(top), new Float(right), new Float(bottom), paint}, null, changeQuickRedirect, true, "a207f8cfafc485a68e15642adbb8016c", 4611686018427387904L, new Class[]{Canvas.class, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Paint.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{canvas, new Float(left), new Float(top), new Float(right), new Float(bottom), paint}, null, changeQuickRedirect, true, "a207f8cfafc485a68e15642adbb8016c", new Class[]{Canvas.class, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Paint.class}, Void.TYPE);
                return;
            }
            float diameter = bottom - top;
            canvas.drawCircle((diameter / 2.0f) + left, (diameter / 2.0f) + top, diameter / 2.0f, paint);
            canvas.drawCircle(right - (diameter / 2.0f), (diameter / 2.0f) + top, diameter / 2.0f, paint);
            canvas.drawRect((diameter / 2.0f) + left, top, right - (diameter / 2.0f), bottom, paint);
        }

        private int readIntField(String field) {
            if (PatchProxy.isSupport(new Object[]{field}, this, changeQuickRedirect, false, "9515d5208c1437d9d7dbfeddc5f07d32", 4611686018427387904L, new Class[]{String.class}, Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[]{field}, this, changeQuickRedirect, false, "9515d5208c1437d9d7dbfeddc5f07d32", new Class[]{String.class}, Integer.TYPE)).intValue();
            }
            int value = 0;
            try {
                // Looks the field up on the strip's own runtime class only, not on its
                // superclasses.
                Field declaredField = this.view.getClass().getDeclaredField(field);
                declaredField.setAccessible(true);
                value = ((Integer) declaredField.get(this.view)).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }
    }
}
