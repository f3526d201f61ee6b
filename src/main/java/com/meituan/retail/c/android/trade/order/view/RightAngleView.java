/*
 * Draws a right triangle in one solid color that fills the view's whole bounds, with its right
 * angle at the corner picked by a direction code. The constructor reads the color (white by
 * default) and the direction (BOTTOM_LEFT by default) from XML attributes. updatePath turns the
 * direction and the current size into a cached path. onLayout and setAngleDirection rebuild that
 * path, and onDraw only paints it, so nothing shows until a layout or a direction change has built
 * it.
 */
package com.meituan.retail.c.android.trade.order.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 三角形
 */
public class RightAngleView extends View {

    /**
     * Redirect hook checked at the top of every method here: when PatchProxy reports support for a
     * call, the call is dispatched through it and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Direction code from the Direction constants; only 1 to 4 produce a shape, and any other
     * value leaves the path empty, so the view paints nothing.
     */
    private int direction;
    /**
     * Rebuilt in place by updatePath in view-local pixel coordinates, so it has to be recomputed
     * whenever the width or height changes.
     */
    private Path path;
    private Paint paint;

    public RightAngleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "6d07d51621a546b91c165e5efc3dcb63", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "6d07d51621a546b91c165e5efc3dcb63", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public RightAngleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyle)}, this, changeQuickRedirect, false, "cd19ebc0ebd9bc32b20dbce100036699", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyle)}, this, changeQuickRedirect, false, "cd19ebc0ebd9bc32b20dbce100036699", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Placeholder only; the attribute read below overwrites it and falls back to BOTTOM_LEFT
        // when the attribute is absent.
        direction = 0;
        path = new Path();
        paint = new Paint();
        //获取View的属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, TradeResources.Styleable.RightAngleView);
        int color = typedArray.getColor(TradeResources.Styleable.RightAngleView_color, Color.WHITE);
        direction = typedArray.getInt(TradeResources.Styleable.RightAngleView_direction, Direction.BOTTOM_LEFT);
        //释放资源
        typedArray.recycle();

        //设置画笔
        paint.setColor(color);
        // FILL makes Android treat the open three-point contour as closed, so the hypotenuse needs
        // no explicit close() call in updatePath.
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.isSupport(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, "f9394458b0034cf9410a3cadf997b019", 4611686018427387904L, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, "f9394458b0034cf9410a3cadf997b019", new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
        // changed is true whenever the bounds moved or were resized, and getWidth()/getHeight()
        // already hold the new size at this point, so the rebuilt triangle matches the new bounds.
        if (changed) {
            updatePath();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, changeQuickRedirect, false, "f7b93437cf3067d1427364a31e4d938f", 4611686018427387904L, new Class[]{Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, changeQuickRedirect, false, "f7b93437cf3067d1427364a31e4d938f", new Class[]{Canvas.class}, Void.TYPE);
        } else {
            // Paints the cached path and computes no geometry, so a stale path stays visible until
            // onLayout or setAngleDirection rebuilds it.
            canvas.drawPath(path, paint);
        }
    }

    public void setAngleDirection(@Direction int direction) {
        if (PatchProxy.isSupport(new Object[]{new Integer(direction)}, this, changeQuickRedirect, false, "a7d9a20287a25459e6eb0b5ee351eabe", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(direction)}, this, changeQuickRedirect, false, "a7d9a20287a25459e6eb0b5ee351eabe", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Passing the current value does nothing. A new value rebuilds the path, and invalidate()
        // schedules onDraw. If this is called before the first layout, the width and height are 0,
        // so the path collapses to a point until onLayout rebuilds it.
        if (this.direction != direction) {
            this.direction = direction;
            updatePath();
            invalidate();
        }
    }

    private void updatePath() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d7d8bf7603d02073497aeba1c2291e1b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d7d8bf7603d02073497aeba1c2291e1b", new Class[0], Void.TYPE);
            return;
        }
        // rewind() drops the previous contour but keeps its storage, so repeated rebuilds never
        // stack triangles on top of each other.
        path.rewind();
        // Each case lists three corners, and the right angle sits where the horizontal and
        // vertical edges meet. For example, a 40x20 view with TOP_RIGHT gives
        // (0,0)→(40,0)→(40,20), with the right angle at (40,0).
        switch (direction) {
            case Direction.TOP_LEFT:
                path.moveTo(0, 0);
                path.lineTo(getWidth(), 0);
                path.lineTo(0, getHeight());
                break;
            case Direction.TOP_RIGHT:
                path.moveTo(0, 0);
                path.lineTo(getWidth(), 0);
                path.lineTo(getWidth(), getHeight());
                break;
            case Direction.BOTTOM_LEFT:
                path.moveTo(0, 0);
                path.lineTo(0, getHeight());
                path.lineTo(getWidth(), getHeight());
                break;
            case Direction.BOTTOM_RIGHT:
                path.moveTo(getWidth(), 0);
                path.lineTo(0, getHeight());
                path.lineTo(getWidth(), getHeight());
                break;
        }
    }

    /**
     * 直角方向
     */
    @IntDef({Direction.TOP_LEFT, Direction.TOP_RIGHT, Direction.BOTTOM_LEFT, Direction.BOTTOM_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    private @interface Direction {
        // SOURCE retention makes @Direction a compile-time lint check only; at runtime
        // setAngleDirection still accepts any int.
        int TOP_LEFT = 1;
        int TOP_RIGHT = 2;
        int BOTTOM_LEFT = 3;
        int BOTTOM_RIGHT = 4;
    }
}
