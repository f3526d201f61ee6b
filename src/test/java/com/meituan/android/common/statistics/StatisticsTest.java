/*
 * Tests channel writes by reading back the JSON that each write logs under LogUtil.TAG. The lab
 * keys process and mreq_id are lifted out of val_lab into the top-level pn and mreq_id fields. A
 * privacy hit marked on PrivacyDataBuilder appears as privacy_hit on the next record only.
 */
package com.meituan.android.common.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.meituan.android.common.statistics.innerdatabuilder.PrivacyDataBuilder;
import com.meituan.android.common.statistics.utils.LogUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Parses every log under the tag and keeps the last one, so each message must be valid JSON.
     * The helper fails if nothing was logged.
     */
    private static JSONObject lastRecord() throws Exception {
        JSONObject last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtil.TAG)) {
            last = new JSONObject(item.msg);
        }
        assertNotNull(last);
        return last;
    }

    @Test
    public void innerDataIsMovedOutOfTheLabIntoTheRecord() throws Exception {
        Map<String, Object> lab = new HashMap<>();
        // process becomes pn and mreq_id keeps its name at top level; other keys such as sku stay
        // in val_lab.
        lab.put("process", "app:sub");
        lab.put("mreq_id", "r-1");
        lab.put("sku", "7");
        Statistics.getChannel("retail").writeModelView("page_a", "b_mv", lab, "c_a");

        JSONObject record = lastRecord();
        assertEquals("retail", record.getString("category"));
        assertEquals("app:sub", record.getString("pn"));
        assertEquals("r-1", record.getString("mreq_id"));
        JSONObject valLab = record.getJSONObject("val_lab");
        assertFalse(valLab.has("process"));
        assertFalse(valLab.has("mreq_id"));
        assertEquals("7", valLab.getString("sku"));
    }

    @Test
    public void privacyHitIsReportedOnceOnTheNextRecord() throws Exception {
        PrivacyDataBuilder.getInstance().markPrivacyHit();
        Statistics.getChannel().writeModelClick("page_b", "b_1", null, "c_b");
        assertEquals(1, lastRecord().getInt("privacy_hit"));

        // A second write with no new mark must lack the field, which shows the first record
        // consumed the hit.
        Statistics.getChannel().writeModelClick("page_b", "b_2", null, "c_b");
        assertFalse(lastRecord().has("privacy_hit"));
    }
}
