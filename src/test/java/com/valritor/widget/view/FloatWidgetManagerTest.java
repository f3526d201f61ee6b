/*
 * Checks that FloatWidgetManager.trackEvent turns a view's EventInfo into a logged analytics
 * record whose nm field marks the event kind. Dotter returns an EventInfo whose bid depends on the
 * requested event type. The test reads the records back from Robolectric's ShadowLog under the
 * statistics LogUtil tag and parses each message as JSON.
 */
package com.valritor.widget.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.utils.LogUtil;
import com.valritor.judas.interfaces.GAViewDotter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The analytics events that the floating widget's manager writes for the views around it. */
@RunWith(RobolectricTestRunner.class)
public class FloatWidgetManagerTest {

    /** A view with a click and a view event id. */
    static final class Dotter extends View implements GAViewDotter {
        Dotter(Context context) {
            super(context);
        }

        @Override
        public EventInfo getEventInfo(EventType eventType) {
            // Delegates with an empty label map and time 0, so both overloads build the same kind
            // of info.
            return getEventInfo(eventType, new HashMap<String, Object>(), 0);
        }

        @Override
        public EventInfo getEventInfo(EventType eventType, Map<String, Object> valLab, long eventTime) {
            EventInfo info = new EventInfo();
            // Only CLICK maps to b_click and every other type gets b_view, so each logged bid
            // shows which type the manager asked for.
            info.val_bid = eventType == EventType.CLICK ? "b_click" : "b_view";
            info.val_lab = valLab;
            return info;
        }

        @Override
        public String getExposeBlockId() {
            return null;
        }

        @Override
        public boolean isExposeEnabled() {
            return false;
        }
    }

    /** A view event is written as a module view, a click as a module click. */
    @Test
    public void eachEventIsWrittenAsItsKind() throws Exception {
        Dotter dotter = new Dotter(RuntimeEnvironment.getApplication());
        FloatWidgetManager.getInstance().trackEvent(dotter, "view");
        FloatWidgetManager.getInstance().trackEvent(dotter, "click");

        List<ShadowLog.LogItem> records = ShadowLog.getLogsForTag(LogUtil.TAG);
        // The last two records under the tag are read in call order, the view event being second
        // to last; this depends on each trackEvent call logging exactly one record before it
        // returns.
        JSONObject view = new JSONObject(records.get(records.size() - 2).msg);
        JSONObject click = new JSONObject(records.get(records.size() - 1).msg);
        assertEquals("b_view MV", view.getString("val_bid") + " " + view.getString("nm"));
        assertEquals("b_click MC", click.getString("val_bid") + " " + click.getString("nm"));
    }
}
