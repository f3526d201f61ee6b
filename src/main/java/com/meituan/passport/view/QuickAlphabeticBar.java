/*
 * Vertical index bar that draws an array of labels top to bottom and maps touches to label
 * indexes. onMeasure derives one slot height from the measured height and letterCount and sets the
 * text size from it. onDraw spreads the labels over the full height, and onTouchEvent reports the
 * index under the finger and a release on lift. While no labels are set, nothing is drawn or
 * reported and measuring keeps the default size.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.RestrictTo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class QuickAlphabeticBar extends View {

    public interface OnLetterChangedListener {
        public void onLetterSelected(int index);
        public void onTouchReleased();
    }

    private Paint paint;

    private OnLetterChangedListener listener;

    private String[] letters;

    /**
     * The array is kept as given. requestLayout is needed because the bar's width depends on the
     * widest label.
     */
    public void setAlphas(String[] alphas) {
        letters = alphas;
        invalidate();
        requestLayout();
    }

    private boolean touchEnabled = true;

    /**
     * textSize and letterHeight are computed only while still zero, at the first measure with
     * labels. After that they stay fixed, even if the height or letterCount changes.
     */
    private float textSize = 0;

    private int viewHeight;
    private float letterHeight = 0;

    /**
     * Number of slots used to derive letterHeight; it can differ from the number of labels
     * actually set.
     */
    private int letterCount = 26;//default 26 英文字母

    public QuickAlphabeticBar(Context context) {
        super(context);
        initPaint();
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.rgb(0x77, 0x77, 0x77));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters == null) {
            return;
        }
        float deltaHeight = 0;
        if (letters.length > 0) {
            // Spreads the leftover height as gaps. With viewHeight 520 and letterCount 26,
            // letterHeight is 20; for 13 labels deltaHeight is (520-260)/13 = 20, so labels sit 40
            // px apart. More labels than letterCount make the gap negative and tighten the
            // spacing.
            deltaHeight = (viewHeight - letterHeight * letters.length) / letters.length;
        }
        int centerX = this.getWidth() / 2;
        for (int i = 0; i < letters.length; i++) {
            float textWidth = paint.measureText(letters[i]);
            // The baseline is the bottom of slot i plus i gaps, raised by a tenth of a slot. For
            // i=0 with 20 px slots that is 18.
            canvas.drawText(letters[i], centerX - textWidth / 2, letterHeight * (i + 1) + deltaHeight * i - letterHeight * 0.1f, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (letters == null) {
            return;
        }
        // Width starts from the parent-measured width and only grows, up to the widest label.
        int letterWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if (letterHeight <= 0) {
            // Example: a height of 520 and letterCount 26 give 20 px slots and 16 px text.
            letterHeight = (float) viewHeight / letterCount;
        }
        if (textSize <= 0) {
            textSize = letterHeight * 0.8f;
        }
        paint.setTextSize(textSize);
        for (int i = 0; i < letters.length; i++) {
            int textWidth = (int) paint.measureText(letters[i]);
            if (letterWidth < textWidth) {
                letterWidth = textWidth;
            }
        }
        setMeasuredDimension(letterWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters == null) {
            return true;
        }
        int action = event.getAction();
        float y = event.getY();
        OnLetterChangedListener myListener = listener;
        // letterHeight plus deltaHeight equals viewHeight divided by the label count, so these
        // equal touch slots match the drawn labels. With a height of 520, y=130 and 13 labels, the
        // index is 3. Indexes outside the label range are filtered below.
        final int index = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (myListener != null && touchEnabled && index >= 0 && index < letters.length) {
                    myListener.onLetterSelected(index);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (myListener != null && touchEnabled && index >= 0 && index < letters.length) {
                    myListener.onLetterSelected(index);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The release is reported wherever the finger lifts; ACTION_CANCEL falls to the
                // default branch and reports nothing.
                if (myListener != null && touchEnabled) {
                    myListener.onTouchReleased();
                }
                break;
            }
            default:
                break;
        }
        invalidate();
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The color takes effect at the next draw. The new letterCount only matters if letterHeight
     * has not been computed yet, and neither change triggers a redraw or layout here.
     */
    public void setColorAndLetterCount(int color, int letterCount) {
        paint.setColor(color);
        this.letterCount = letterCount;
    }
}
