/*
 * Makes bitmaps sized against the Robolectric display and runs them through three filter
 * transformations. FilterThree must scale to exactly the screen size, FilterTwo must fit while
 * keeping the aspect ratio, and FilterFour must hand back a bitmap that already fits. key() must
 * return the class name.
 */
package com.meituan.retail.common.android.image.mt.transformation;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterTransformationTest {
    @Test
    public void scaleFiltersFitTheBitmapToTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // The source is width/2 × height and the result is width × height, so only the width is
        // stretched and the aspect ratio is not kept.
        Bitmap cropped = new FilterThreeTransformation(context).transform(Bitmap.createBitmap(width / 2, height, Bitmap.Config.ARGB_8888));
        assertEquals(width, cropped.getWidth());
        assertEquals(height, cropped.getHeight());

        // Fitting keeps the aspect ratio: a source twice as wide as the screen ends up screen wide.
        Bitmap fitted = new FilterTwoTransformation(context).transform(Bitmap.createBitmap(width * 2, height, Bitmap.Config.ARGB_8888));
        assertEquals(width, fitted.getWidth());
        // Worked case: a 2w × h source is scaled by one half to w × h/2, with the height halved by
        // integer division.
        assertEquals(height / 2, fitted.getHeight());

        // Center-inside leaves a bitmap that already fits alone.
        Bitmap small = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The very bitmap passed in is expected back.
        assertEquals(small, new FilterFourTransformation(context).transform(small));

        assertEquals(FilterThreeTransformation.class.getName(), new FilterThreeTransformation(context).key());
    }
}
