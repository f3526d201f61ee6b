package com.meituan.retail.c.android.ui.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.meituan.retail.c.android.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The base page from its manifest entry: the page's own layout sits in the status frame of the
 * base layout, a failed request shows the retry view over it, and content takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

    @Test
    public void thePageLayoutSwitchesBetweenContentAndTheRetryView() {
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        activity.setContentView(android.R.layout.simple_list_item_1);
        View content = activity.findViewById(android.R.id.text1);
        assertTrue(activity.findViewById(R.id.layout_content).findViewById(R.id.view_status) != null);

        activity.showNetErrorView();
        assertTrue(activity.findViewById(R.id.btn_net_request_retry).isShown());

        activity.showContentView();
        assertTrue(content.isShown());
        assertFalse(activity.findViewById(R.id.btn_net_request_retry).isShown());
    }
}
