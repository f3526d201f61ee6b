/*
 * Builds RedirectGoodsDetailGeneralActivity through Robolectric's full setup with a title and a
 * text extra, reads both back from its two text views, then clicks the close view.
 */
package com.meituan.retail.c.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The goods detail note page: it shows the title and text it is given; its close view closes it. */
@RunWith(RobolectricTestRunner.class)
public class RedirectGoodsDetailGeneralActivityTest {

    @Test
    public void showsTitleAndTextAndCloses() {
        // The activity reads these extras while it is being set up, so they must be on the intent
        // before buildActivity runs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedirectGoodsDetailGeneralActivity.class)
                .putExtra("title", "Made in").putExtra("text", "The valley");
        RedirectGoodsDetailGeneralActivity activity =
                Robolectric.buildActivity(RedirectGoodsDetailGeneralActivity.class, intent).setup().get();

        assertEquals("Made in", ((TextView) activity.findViewById(R.id.tv_desc_title)).getText().toString());
        assertEquals("The valley", ((TextView) activity.findViewById(R.id.tv_desc_content)).getText().toString());
        activity.findViewById(R.id.tv_goods_detail_manufacture).performClick();
        // isFinishing turns true once finish has been called, so the click alone closes the page.
        assertTrue(activity.isFinishing());
    }
}
