/*
 * Calls OpenLinkClickListener.onClick directly on a guide hosted in a LinearLayout of a plain
 * Activity, then reads the started intent and the "PayStatistics" log to see both effects of one
 * click.
 */
package com.meituan.android.pay.desk.component.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.LinearLayout;

import com.meituan.android.paybase.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A desk guide's link reports the click and opens its page from the guide's container. */
@RunWith(RobolectricTestRunner.class)
public class OpenLinkClickListenerTest {

    @Test
    public void reportsAndOpensTheLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The guide's container is built on the activity, so the web page is started from that
        // activity and shows up as its next started intent.
        GuideHost guide = new GuideHost(new LinearLayout(activity));
        // A null view is passed, so the listener works from the guide and URL it was built with.
        new OpenLinkClickListener(guide, "https://pay.test/guide").onClick(null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://pay.test/guide", page.getStringExtra(WebViewActivity.KEY_URL));
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PayStatistics")) {
            // OR-ing over every captured line passes the check if any INFO line carries the event
            // id, wherever it falls in the log.
            reported |= item.type == Log.INFO && item.msg.contains("bid=b_zba4mhdz");
        }
        assertTrue(reported);
    }
}
