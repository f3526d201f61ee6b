/*
 * Robolectric tests of PaintView. An empty URL leaves a placeholder drawable scaled FIT_XY. With a
 * wrap_content height, the measured height is derived from the exact width and the aspect ratio,
 * while an exact height is kept as given. startedApp hands the application to MSCEnvHelper before
 * each view is built.
 */
package com.meituan.retail.c.android.image.mt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meituan.msc.extern.MSCEnvHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's image view: a placeholder until there is an image, and a side sized from its ratio. */
@RunWith(RobolectricTestRunner.class)
public class PaintViewTest {
    @Before
    public void startedApp() {
        // the program's start hands its context on
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void anEmptyUrlShowsThePlaceholderStretchedToTheView() {
        PaintView view = new PaintView(RuntimeEnvironment.getApplication());
        view.setImageURI("");
        assertNotNull(view.getDrawable());
        assertEquals(ImageView.ScaleType.FIT_XY, view.getScaleType());
    }

    @Test
    public void aWrappedHeightFollowsTheWidthAndTheAspectRatio() {
        PaintView view = new PaintView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The ratio is width over height: 300 / 1.5 gives the 200 asserted below.
        view.setAspectRatio(1.5f);
        // Height is AT_MOST 1000, so the derived 200 fits under the cap and is used as it is.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());

        // a fixed height is kept
        view.setLayoutParams(new ViewGroup.LayoutParams(300, 50));
        // With an exact height of 50, the measured height stays 50 rather than 300 / 1.5.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        assertEquals(50, view.getMeasuredHeight());
    }
}
