/*
 * Puts a NovaRecyclerView with a block id into a Robolectric activity and triggers several layout
 * requests in a row. It then counts the module view records logged for that block under the
 * statistics tag, expecting exactly one.
 */
package com.valritor.widget.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.meituan.android.common.statistics.utils.LogUtil;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The recycler view of a page reports its block's exposure once it has settled. */
@RunWith(RobolectricTestRunner.class)
public class NovaRecyclerViewTest {

    /** Several layout requests in a row report the block once. */
    @Test
    public void layoutRequestsInARowExposeTheBlockOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NovaRecyclerView list = new NovaRecyclerView(activity);
        list.setExposeBlockId("b_goods_list");
        activity.setContentView(list);
        // Letting 600 ms of main-looper time pass settles the first layout and any exposure it
        // causes; clearing the log then leaves only the records caused by the requests below.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ShadowLog.clear();

        // Three requests back to back with no looper time between them; the assert expects them to
        // produce a single exposure.
        list.requestLayout();
        list.requestLayout();
        list.requestLayout();
        // Another 600 ms of main-looper time runs any delayed work the three requests left behind.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        int exposures = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtil.TAG)) {
            JSONObject record = new JSONObject(item.msg);
            // optString gives an empty string for a missing field, so a record without nm or
            // val_bid is simply not counted instead of throwing.
            if ("MV".equals(record.optString("nm")) && "b_goods_list".equals(record.optString("val_bid"))) {
                exposures++;
            }
        }
        assertEquals(1, exposures);
    }
}
