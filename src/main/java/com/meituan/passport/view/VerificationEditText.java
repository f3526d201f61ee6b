/*
 * Code-entry field that keeps the cursor at the end of the text and drops any touch-down that
 * comes within 500 ms of the previous one.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class VerificationEditText extends PassportEditText {

    public long lastTouchTime = 0;

    public VerificationEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    @Override
    public final void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Resets every selection change to the end, so taps or drags cannot leave the cursor
        // mid-text.
        setSelection(getText().length());
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 连续两次手指按下时间差
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTouchTime < 500) {
                // The time is updated even when a touch is swallowed, so a steady run of quick
                // taps stays blocked.
                lastTouchTime = currentTime;
                return true;
            }
            lastTouchTime = currentTime;
        }
        return super.onTouchEvent(event);
    }
}
