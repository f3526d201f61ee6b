/*
 * Shows a NovaTabLayout in a set-up activity, gives it an expose block id and tabs, and then
 * advances the main looper's clock in steps. exposedBlocks reads the statistics log lines tagged
 * LogUtil.TAG back from ShadowLog and keeps, in log order, the val_bid of each record whose nm is
 * MV. The list therefore grows by one entry for each exposure report.
 */
package com.dianping.widget.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import com.meituan.android.common.statistics.utils.LogUtil;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** NovaTabLayout: its tab strip's exposure, reported once the tabs have settled. */
@RunWith(RobolectricTestRunner.class)
public class NovaTabLayoutTest {

    /** A tab strip shown in an activity, since a view runs its posted tasks once attached. */
    private static NovaTabLayout shownTabs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The AppCompat theme is in place before the tab strip is built from this activity's
        // context.
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        NovaTabLayout tabs = new NovaTabLayout(activity);
        activity.setContentView(tabs);
        return tabs;
    }

    private static List<String> exposedBlocks() throws Exception {
        List<String> blocks = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtil.TAG)) {
            JSONObject record = new JSONObject(item.msg);
            if ("MV".equals(record.optString("nm"))) {
                blocks.add(record.getString("val_bid"));
            }
        }
        return blocks;
    }

    @Test
    public void addedTabsReportTheBlockOnceAfterHalfASecond() throws Exception {
        NovaTabLayout tabs = shownTabs();
        tabs.setExposeBlockId("b_tabs");
        tabs.addTab(tabs.newTab().setText("one"));
        tabs.addTab(tabs.newTab().setText("two"));
        // Two addTab calls still give one report. At 400 ms nothing has been logged; another 200
        // ms, 600 in all, passes the half-second wait.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(new ArrayList<String>(), exposedBlocks());

        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("b_tabs"), exposedBlocks());

        // A released touch waits for the strip to stop, then reports again.
        tabs.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // 700 ms covers the wait after the release, and the second entry shows that the strip
        // reports again rather than only once.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("b_tabs", "b_tabs"), exposedBlocks());
    }
}
