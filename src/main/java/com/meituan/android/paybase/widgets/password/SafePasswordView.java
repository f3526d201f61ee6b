package com.meituan.android.paybase.widgets.password;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes that show a dot for each digit of the pay password typed so far. When the sixth digit
 * is typed the listener gets the password. While the view shakes (a wrong password) input is
 * locked; when the shake ends the animation listener is told.
 */
public class SafePasswordView extends LinearLayout {

    private static final int LENGTH = 6;

    private final StringBuilder password = new StringBuilder();
    private final TextView[] boxes = new TextView[LENGTH];
    private PasswordInputListener listener;
    private AnimationFinishListener animationFinishListener;
    private boolean inputLocked;

    public SafePasswordView(Context context) {
        this(context, null);
    }

    public SafePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(1, Color.parseColor("#FFCCCCCC"));
        setBackground(border);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(24);
            box.setTextColor(Color.BLACK);
            boxes[i] = box;
            addView(box, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    public void setListener(PasswordInputListener listener) {
        this.listener = listener;
    }

    public void setOnAnimationFinish(AnimationFinishListener listener) {
        this.animationFinishListener = listener;
    }

    public boolean isInputLocked() {
        return inputLocked;
    }

    public void inputKey(String key) {
        if (inputLocked || password.length() >= LENGTH || key == null || key.length() != 1
                || !Character.isDigit(key.charAt(0))) {
            return;
        }
        password.append(key);
        refresh();
        if (password.length() == LENGTH && listener != null) {
            listener.onInputFinished(password.toString(), true);
        }
    }

    public void deleteKey() {
        if (!inputLocked && password.length() > 0) {
            password.deleteCharAt(password.length() - 1);
            refresh();
        }
    }

    public void clearPassword() {
        password.setLength(0);
        refresh();
    }

    /** Shakes sideways; input stays locked until the shake is over. */
    public void shake() {
        inputLocked = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", 0, 20, -20, 12, -12, 0);
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                inputLocked = false;
                if (animationFinishListener != null) {
                    animationFinishListener.onAnimationFinish();
                }
            }
        });
        animator.start();
    }

    private void refresh() {
        for (int i = 0; i < LENGTH; i++) {
            boxes[i].setText(i < password.length() ? "●" : "");
        }
    }

    /** Told when all six digits are typed; isPlaintext is true when password is the digits themselves. */
    public interface PasswordInputListener {
        void onInputFinished(String password, boolean isPlaintext);
    }

    /** Told when a shake is over. */
    public interface AnimationFinishListener {
        void onAnimationFinish();
    }
}
