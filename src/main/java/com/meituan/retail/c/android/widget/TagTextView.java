/*
 * A text view that can place a snapshot of another view as an inline image in front of a string.
 * setTextWithImage renders the given view to a bitmap through captureView and attaches it with a
 * DrawableSpan to a one-character placeholder. It then adds a space and the text, and replaces
 * this view's text with the result. captureView measures the source view with no constraints and
 * lays it out at 0,0 at its own size before reading its drawing cache, so the capture changes the
 * source view's layout.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TagTextView extends AppCompatTextView {

    public static ChangeQuickRedirect patchRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("476c40eae6ec3ca1302c0d77c5c51889");
    }

    public TagTextView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, "67aa2cfefd5ddb269432e06a3078a0ab", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, "67aa2cfefd5ddb269432e06a3078a0ab");
        }
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, patchRedirect, false, "110e99042afd5b5e6e1fe63744d92134", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, patchRedirect, false, "110e99042afd5b5e6e1fe63744d92134");
        }
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "529e3003af3d55cfcebf27a16bcd3888", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, patchRedirect, false, "529e3003af3d55cfcebf27a16bcd3888");
        }
    }

    private Bitmap captureView(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "a842fd363fa8d910101273581678229a", 4611686018427387904L)) {
            return (Bitmap) PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "a842fd363fa8d910101273581678229a");
        } else if (view == null || view.getVisibility() == View.GONE) {
            return null;
        } else {
            view.setDrawingCacheEnabled(true);
            // UNSPECIFIED in both directions lets the view report its natural content size instead
            // of one imposed by its current parent.
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Laying out at the measured size gives the drawing cache the same dimensions, and the
            // span bounds later reuse them.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            Bitmap cache = view.getDrawingCache();
            // An immutable copy in the same config is returned, so the span does not depend on the
            // view's own cache bitmap.
            return cache == null ? null : cache.copy(cache.getConfig(), false);
        }
    }

    public void setTextWithImage(View v, String text) {
        if (PatchProxy.isSupport(new Object[]{v, text}, this, patchRedirect, false, "e7c6c8b561c4ceaac24bac9f3be1ab87", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{v, text}, this, patchRedirect, false, "e7c6c8b561c4ceaac24bac9f3be1ab87");
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        Bitmap b_img = captureView(v);
        if (b_img != null) {
            BitmapDrawable bd = new BitmapDrawable(b_img);
            // The bounds use the measured size from captureView, which matches the bitmap, so the
            // image is drawn at its captured pixel size.
            bd.setBounds(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            // The builder is new, so beginIndex is always 0 here.
            int beginIndex = spannableStringBuilder.length();
            spannableStringBuilder.append("-");
            int endIndex = spannableStringBuilder.length();
            // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text appended next to the placeholder does not
            // extend the span. For example, "-" spans 0 to 1, the space sits at 1, and text starts
            // at 2.
            spannableStringBuilder.setSpan(new DrawableSpan(bd), beginIndex, endIndex, 33);
            spannableStringBuilder.append(" ");
        }
        // Without a capturable view only text is set, with no leading space.
        spannableStringBuilder.append(text);
        // Replaces any earlier text and image in full; an empty text still leaves the image and
        // the space whenever a view was captured.
        setText(spannableStringBuilder);
    }
}
