/*
 * Checks that AutoGoneTextView shows again once a fitting text replaces one that overflowed. The
 * view sits in a LinearLayout given an exact width. Each text change is followed by a fresh
 * measure and layout before visibility is read.
 */
package com.meituan.retail.c.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The text view that hides itself while its text does not fit the width it is given. */
@RunWith(RobolectricTestRunner.class)
public class AutoGoneTextViewTest {

    @Test
    public void aTextThatFitsAgainAfterBeingTooWideIsShown() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(host);
        AutoGoneTextView text = new AutoGoneTextView(host);
        row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Twice the width of "short" leaves room for it but not for the long sentence.
        int width = (int) (text.getPaint().measureText("short") * 2);

        text.setText("a text far too wide for the row it sits in");
        measure(row, width);
        // assertNotEquals accepts either INVISIBLE or GONE for the overflowing text.
        assertNotEquals(View.VISIBLE, text.getVisibility());

        text.setText("short");
        measure(row, width);
        assertEquals(View.VISIBLE, text.getVisibility());
    }

    /**
     * EXACTLY fixes the row's width; the UNSPECIFIED height lets the row take whatever height the
     * text needs.
     */
    private static void measure(View row, int width) {
        row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
    }
}
