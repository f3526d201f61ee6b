/*
 * A Drawable that paints a badge: a shape background with optional number text drawn on top.
 * Alpha, number, colors and text settings live in SavedState, which can be written to and read
 * back from a Parcel. A number of -1 means no number is shown. Numbers above maxBadgeNumber are
 * shown as a formatted string resource built from the maximum and "+". The Context is held weakly
 * and read only for that overflow text.
 */
package com.meituan.roodesign.widgets.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.PluralsRes;
import android.support.annotation.RestrictTo;
import android.support.annotation.StyleRes;

import com.meituan.roodesign.R;
import com.meituan.roodesign.widgets.shape.MaterialShapeDrawable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class RooBadge extends Drawable {

    @StyleRes
    private static final int DEFAULT_STYLE_RES = R.style.Widget_RooDesign_Badge;
    @AttrRes
    private static final int DEFAULT_STYLE_ATTR = R.attr.rooBadgeStyle;

    @Retention(RetentionPolicy.SOURCE)
    public @interface BadgeGravity {
    }

    /**
     * Held weakly so the badge does not keep the Context alive. If it has been collected, the
     * overflow text becomes empty.
     */
    @NonNull private WeakReference<Context> contextRef;
    @NonNull private com.meituan.roodesign.widgets.internal.TextPaintHelper textPaint;

    /**
     * textX and textY anchor the text. textY is the vertical center, and drawBadgeText adds half
     * the text height to get the baseline.
     */
    private float textX;
    private float textY;
    /**
     * This rect feeds only the intrinsic size. draw checks the framework's getBounds() instead.
     */
    @NonNull private Rect bounds;
    @NonNull
    private SavedState savedState;
    @NonNull private MaterialShapeDrawable shapeDrawable;
    private int maxBadgeNumber;

    /**
     * -1 is the no-number sentinel and the default in SavedState.
     */
    public boolean hasNumber() {
        return savedState.number != -1;
    }

    /**
     * Returns 0 when no number is set, so 0 and "none" are told apart only by hasNumber.
     */
    public int getNumber() {
        if (!hasNumber()) {
            return 0;
        }
        return savedState.number;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is stored in the state and applied to the text paint. The shape drawable is not
        // changed here.
        savedState.alpha = alpha;
        textPaint.getTextPaint().setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return savedState.alpha;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Do nothing.
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return bounds.height();
    }

    @Override
    public int getIntrinsicWidth() {
        return bounds.width();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Nothing is painted when the bounds are empty, alpha is 0 or the drawable is hidden.
        if (getBounds().isEmpty() || getAlpha() == 0 || !isVisible()) {
            return;
        }

        shapeDrawable.draw(canvas);
        // The shape is always drawn. The text is drawn only when a number is set.
        if (hasNumber()) {
            drawBadgeText(canvas);
        }
    }

    @Override
    public boolean onStateChange(final int[] state) {
        return super.onStateChange(state);
    }

    @Override
    public boolean isStateful() {
        return false;
    }

    private void drawBadgeText(Canvas canvas) {
        // The text is measured so it can be centered vertically. With textY=20 and a text height
        // of 10, the baseline is 25.
        Rect textBounds = new Rect();
        String badgeText = getBadgeText();
        textPaint.getTextPaint().getTextBounds(badgeText, 0, badgeText.length(), textBounds);
        canvas.drawText(badgeText, textX, textY + textBounds.height() / 2, textPaint.getTextPaint());
    }

    @NonNull
    private String getBadgeText() {
        // With maxBadgeNumber=99, a number of 99 shows "99", while 100 uses the resource formatted
        // with 99 and "+".
        if (getNumber() <= maxBadgeNumber) {
            return Integer.toString(getNumber());
        } else {
            Context context = contextRef.get();
            return context == null
                    ? ""
                    : context.getString(R.string.roo_exceed_max_badge_number_suffix, maxBadgeNumber, "+");
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static final class SavedState implements Parcelable {

        @NonNull
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @NonNull
                    @Override
                    public SavedState createFromParcel(@NonNull Parcel in) {
                        return new SavedState(in);
                    }

                    @NonNull
                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        @ColorInt
        private int backgroundColor;
        @ColorInt
        private int textColor;
        private int alpha = 255;
        /**
         * The defaults are fully opaque (255) and no number (-1).
         */
        private int number = -1;

        private int anchor;

        @Nullable
        private CharSequence text;
        @PluralsRes
        private int textPluralRes;
        private int extra;

        /**
         * The fields are read in exactly the order writeToParcel writes them. Changing one order
         * without the other shifts every later field.
         */
        protected SavedState(@NonNull Parcel in) {
            backgroundColor = in.readInt();
            textColor = in.readInt();
            alpha = in.readInt();
            number = in.readInt();
            anchor = in.readInt();
            // The text comes back as a plain String, because it was written through toString and
            // any styling is lost.
            text = in.readString();
            textPluralRes = in.readInt();
            extra = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeInt(backgroundColor);
            dest.writeInt(textColor);
            dest.writeInt(alpha);
            dest.writeInt(number);
            dest.writeInt(anchor);
            // A null text is written as a null string and read back as null.
            dest.writeString(text == null ? null : text.toString());
            dest.writeInt(textPluralRes);
            dest.writeInt(extra);
        }
    }
}
