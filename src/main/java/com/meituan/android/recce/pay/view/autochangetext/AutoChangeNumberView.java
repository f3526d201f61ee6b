/*
 * Text view that counts a money amount from a start value to a target value. The amount is shown
 * as a currency prefix drawn at 22sp followed by the value rounded to two decimals.
 * startPlay(true) runs an ObjectAnimator on the "number" property, which calls setNumber on every
 * frame, so the text is re-rendered each tick. When the animation ends, the exact target is shown
 * and the OnAnimationEnd listener is notified. start and target must be set before startPlay runs.
 * Font family and style are stored here and resolved into a Typeface on demand.
 */
package com.meituan.android.recce.pay.view.autochangetext;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.animation.LinearInterpolator;

import com.meituan.android.recce.utils.PixelUtil;
import com.meituan.android.recce.views.text.RecceFontManager;
import com.meituan.android.recce.views.text.RecceTextView;
import com.meituan.retail.v.android.R;

import java.math.BigDecimal;

public class AutoChangeNumberView extends RecceTextView {

    private static final String TAG = "AutoChangeNumberView";
    private static final int DECIMAL_DIGITS = 2;
    /**
     * Animation length in milliseconds, 450 by default, truncated to int when applied to the
     * animator.
     */
    private float duration = 450;
    /**
     * Start delay in milliseconds; it is applied only when above zero.
     */
    private float delay;
    /**
     * Latest animated value; with getNumber and setNumber it forms the "number" property that the
     * animator drives.
     */
    private float number;

    private ObjectAnimator objectAnimator;

    private String fontFamily;

    private int fontStyle;

    /**
     * Kept as BigDecimal so that values given as strings keep their exact decimal digits for the
     * final display.
     */
    private BigDecimal start;
    private BigDecimal target;

    private OnAnimationEnd listener;
    /**
     * Read once from resources in the constructor; its length decides how many leading characters
     * get the fixed-size span.
     */
    private String moneyPrefix;

    public AutoChangeNumberView(Context context) {
        super(context);
        moneyPrefix = getContext().getString(R.string.recce_paymentchannel__money_prefix);
    }

    /**
     * Builds the typeface from the stored family and style through the shared font manager.
     * AutoChangeNumberViewManager applies the result after each property update.
     */
    @Override
    public Typeface getTypeface() {

        // Without a context or its assets no font can be loaded, so null is returned and the
        // manager leaves the current typeface in place.
        if (getContext() != null && getContext().getAssets() != null) {
            return RecceFontManager.getInstance().getTypeface(
                    fontFamily,
                    fontStyle,
                    getContext().getAssets()
            );
        }

        return null;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setNumber(float number) {

        this.number = number;
        // Each animation frame lands here, so the whole spannable text is rebuilt on every tick.
        setTargetNumber(new BigDecimal(number));
    }

    public void setStart(float start) {

        this.start = new BigDecimal(start);
    }

    public void setTarget(float target) {

        this.target = new BigDecimal(target);
    }

    public void setTargetNumber(BigDecimal b) {

        // Rounds half up to two places: a target parsed from "12.345" renders as "12.35", and "5"
        // renders as "5.00".
        String s = b.setScale(DECIMAL_DIGITS, BigDecimal.ROUND_HALF_UP).toString();
        String text = moneyPrefix + s;

        SpannableString spannableString = new SpannableString(text);
        // The prefix size is fixed at 22sp converted to pixels, independent of the view's own text
        // size.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) PixelUtil.toPixelFromSP(22));

        // 设置前缀大小
        spannableString.setSpan(sizeSpan, 0, moneyPrefix.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        setText(spannableString);
    }

    public void startPlay(boolean needAnimation) {

        // A running animator is ended early. Its listeners are removed first, so ending it neither
        // re-renders the target nor notifies the end listener for the abandoned run.
        if (objectAnimator != null && objectAnimator.isRunning()) {

            objectAnimator.removeAllListeners();
            objectAnimator.end();
        }

        if (needAnimation) {
            // Animates between the float values of start and target, so both must already be
            // non-null here. Float frames can lose digits, which the end handler corrects.
            objectAnimator = ObjectAnimator.ofFloat(this, "number", start.floatValue(), target.floatValue());
            objectAnimator.setDuration((int) duration);
            objectAnimator.setInterpolator(new LinearInterpolator());

            if (delay > 0) {
                objectAnimator.setStartDelay((int) delay);
            }

            objectAnimator.start();
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Re-renders from the BigDecimal target, so the final text is exact rather
                    // than the last float frame.
                    setTargetNumber(target);

                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            // Without animation the target is shown directly, deferred to the view's message
            // queue, and the end listener is not called.
            this.post(
                    () -> setTargetNumber(target)
            );
        }

    }

    public void setDuration(String duration) {

        // An unparsable string yields a duration of 0 through NumberUtils.
        this.duration = NumberUtils.parseFloat(duration);
    }

    public void setStart(String start) {

        // The BigDecimal string constructor keeps the exact decimal; a non-numeric string throws
        // NumberFormatException.
        this.start = new BigDecimal(start);
    }

    public void setTarget(String target) {

        this.target = new BigDecimal(target);
    }

    public void startPlay(String needAnimation) {

        // Only "true", in any letter case, turns animation on; anything else shows the target
        // immediately.
        startPlay(NumberUtils.parseBool(needAnimation));
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public float getNumber() {
        return number;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public void setListener(OnAnimationEnd listener) {
        this.listener = listener;
    }

    public interface OnAnimationEnd {

        void onAnimationEnd();
    }
}
