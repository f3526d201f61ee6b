/*
 * Builds click and model-view events with StatisticsEvents and sends them, then reads the newest
 * statistics log line tagged LogUtil.TAG back from ShadowLog as JSON. The checks cover the event
 * name (MC for a click, MV for a view), the block and page ids, the labels and the index. The
 * index is written as a number only when its text parses as one.
 */
package com.meituan.android.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.meituan.android.common.statistics.utils.LogUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StatisticsEventsTest {

    /**
     * Keeps only the newest record; assertNotNull fails the test when nothing was logged.
     */
    private static JSONObject lastEvent() throws Exception {
        JSONObject last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtil.TAG)) {
            last = new JSONObject(item.msg);
        }
        assertNotNull(last);
        return last;
    }

    @Test
    public void clickWithIndexIsWrittenAsModelClickAtItsPosition() throws Exception {
        StatisticsEvents.StatEventBuilder builder = StatisticsEvents.clickEvent("b_buy",
                Collections.<String, Object>singletonMap("sku", "42"));
        builder.setPageKey("page_1");
        // The index is set as text, and "3" comes out as the integer 3.
        builder.index = "3";
        builder.send();

        JSONObject event = lastEvent();
        assertEquals("MC", event.getString("nm"));
        assertEquals("b_buy", event.getString("val_bid"));
        // With setPageKey, the written page id is this fixed one rather than page_1.
        assertEquals("c_group_gyl5q1tc", event.getString("val_cid"));
        assertEquals(3, event.getInt("index"));
        assertEquals("42", event.getJSONObject("val_lab").getString("sku"));
    }

    @Test
    public void nonNumericIndexIsWrittenWithoutPosition() throws Exception {
        StatisticsEvents.StatEventBuilder builder = StatisticsEvents.modelViewEvent("b_view", null);
        builder.bindPage(this, "c_page");
        // "first" does not parse as a number, so no index key is written at all.
        builder.index = "first";
        builder.send();

        JSONObject event = lastEvent();
        assertEquals("MV", event.getString("nm"));
        assertEquals("c_page", event.getString("val_cid"));
        assertEquals(false, event.has("index"));
    }
}
