/*
 * Checks, with Robolectric, that a LinkTextView runs the onClick of a ClickableSpan covering its
 * whole text when touched down and then up at one point. It also checks that the pressed state set
 * by the down event is cleared by the up event.
 */
package com.sankuai.xm.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat text view that opens the links in a message. */
@RunWith(RobolectricTestRunner.class)
public class LinkTextViewTest {

    /** A tap on a link opens it and leaves the view no longer pressed. */
    @Test
    public void aTapOnALinkOpensItAndReleasesThePress() {
        // Gets one entry per click of the span, so the final assert can tell that exactly one
        // click happened; it must be final for the anonymous span to reach it.
        final List<String> opened = new ArrayList<>();
        SpannableString text = new SpannableString("open the order");
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                opened.add("order");
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        LinkTextView view = new LinkTextView(RuntimeEnvironment.getApplication());
        view.setText(text);
        view.setLayoutParams(new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A measure and layout pass at 400 pixels wide gives the view bounds and a laid-out line
        // of text, so a touch at (5, 5) lands on the first characters, all of which lie inside the
        // span.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 400, view.getMeasuredHeight());

        long now = SystemClock.uptimeMillis();
        // The down event alone must already mark the view pressed, before any up arrives.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(view.isPressed());
        // The up comes 50 ms after the down at the same point, well under the long-press timeout,
        // so it is a plain tap.
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));

        assertEquals("[order]", opened.toString());
        assertTrue(!view.isPressed());
    }
}
