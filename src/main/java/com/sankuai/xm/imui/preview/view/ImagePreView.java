/*
 * Wraps the subsampling zoomable image view for the preview pager. The constructor fixes its
 * orientation mode and a 300 ms double-tap zoom. setMultiTouchListener turns long presses and
 * confirmed single taps into calls on a caller's MultiTouchListener, sending each touch through a
 * GestureDetector first. fitImageToScreen derives the minimum, maximum and double-tap scales from
 * the display size and the image's source size, then places the image at the minimum scale.
 */
package com.sankuai.xm.imui.preview.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.imui.common.view.subsampling.SubsamplingScaleImageView;

public class ImagePreView extends SubsamplingScaleImageView implements PreviewView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int DOUBLE_TAP_ZOOM_DURATION = 300;

    public ImagePreView(Context context) {
        // Delegates to the two-argument constructor, so the setup there runs before this
        // constructor's own patch check.
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "f16d4de8143db7ad6d5a544a92177776", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "f16d4de8143db7ad6d5a544a92177776", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public ImagePreView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "8d4e49ef03d4d4308a24d1fb870780bc", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, changeQuickRedirect, false, "8d4e49ef03d4d4308a24d1fb870780bc", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        setOrientation(-1);
        // Double-tap zoom animates over 300 ms, the value also held in DOUBLE_TAP_ZOOM_DURATION.
        setDoubleTapZoomDuration(300);
    }

    @Override
    public void setMultiTouchListener(final MultiTouchListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, "39318107557a44d509534dc2c27e4f62", 4611686018427387904L, new Class[]{MultiTouchListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, "39318107557a44d509534dc2c27e4f62", new Class[]{MultiTouchListener.class}, Void.TYPE);
            return;
        }
        // Replaces any earlier long-click listener; the boolean returned by the caller's
        // onLongClick decides whether the long press is consumed.
        setOnLongClickListener(new View.OnLongClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.View.OnLongClickListener
            public boolean onLongClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "2d4a02a7fbe3defed5bccaf30a1df604", 4611686018427387904L, new Class[]{View.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "2d4a02a7fbe3defed5bccaf30a1df604", new Class[]{View.class}, Boolean.TYPE)).booleanValue();
                }
                return listener.onLongClick(view);
            }
        });
        // onSingleTapConfirmed fires only after the double-tap window passes without a second tap,
        // so a double tap never calls onSingleTap.
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                if (PatchProxy.isSupport(new Object[]{motionEvent}, this, changeQuickRedirect, false, "20fa98ad5b76a6da44507c8e6a232a71", 4611686018427387904L, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{motionEvent}, this, changeQuickRedirect, false, "20fa98ad5b76a6da44507c8e6a232a71", new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
                }
                listener.onSingleTap();
                return true;
            }
        });
        // Replaces any earlier touch listener. Returning false lets the view's own onTouchEvent
        // handle the event; when the detector reports it handled, performClick runs and returning
        // true keeps that event from the view's own handling.
        setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (PatchProxy.isSupport(new Object[]{view, motionEvent}, this, changeQuickRedirect, false, "98fafaebb42efb91b5aa5458b5f2303c", 4611686018427387904L, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{view, motionEvent}, this, changeQuickRedirect, false, "98fafaebb42efb91b5aa5458b5f2303c", new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
                } else if (!gestureDetector.onTouchEvent(motionEvent)) {
                    return false;
                } else {
                    view.performClick();
                    return true;
                }
            }
        });
    }

    /**
     * Needs the source size to be known already, since every ratio divides by getSWidth() or
     * getSHeight(). The minimum scale fits the image width to the full display width from
     * Resources.getSystem(), not to this view's width.
     */
    public void fitImageToScreen() {
        float defaultMaxScale = 1.0f;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "91fdc77bad8af9c3586b36f5249e24dd", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "91fdc77bad8af9c3586b36f5249e24dd", new Class[0], Void.TYPE);
            return;
        }
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int sWidth = getSWidth();
        int sHeight = getSHeight();
        float minScale = (float) screenWidth / sWidth;
        float maxScale;
        PointF center;
        // Compares aspect ratios: on a 1080x1920 display, a 1000x4000 image gives 4.0 against
        // about 1.78 and takes the tall branch.
        if ((float) sHeight / sWidth > (float) screenHeight / screenWidth) {
            // Image is taller than the screen: fit the width and start at the top
            maxScale = minScale + 0.4f <= 1.0f ? defaultMaxScale : minScale + 0.6f;
            // sWidth / 2 is integer division, so an odd width such as 1001 gives a centre x of
            // 500.
            center = new PointF(sWidth / 2, 0.0f);
        } else {
            float fitHeightScale = (float) screenHeight / sHeight;
            // A 2000x1000 image on 1080x1920 gives minScale 0.54 and fitHeightScale 1.92; 0.94 is
            // within that, so maxScale is 1.92 and zoom can fill the height. A 540x900 image gives
            // minScale 2.0 and fitHeightScale about 2.13; 2.4 exceeds that, so maxScale becomes
            // 2.6.
            maxScale = minScale + 0.4f <= fitHeightScale ? fitHeightScale : minScale + 0.6f;
            center = new PointF(sWidth / 2, sHeight / 2);
        }
        setMinimumScaleType(3);
        setMinScale(minScale);
        setMaxScale(maxScale);
        // A double tap zooms to the same top scale that pinching is limited to.
        setDoubleTapZoomScale(maxScale);
        // Opens at the width-fitting scale, centred on the point chosen above.
        setScaleAndCenter(minScale, center);
    }
}
