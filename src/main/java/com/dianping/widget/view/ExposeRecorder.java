package com.dianping.widget.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.common.statistics.Statistics;
import com.valritor.judas.interfaces.GAViewDotter;
import com.valritor.widget.view.FloatWidgetManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Records what the Nova views and pages show and what is clicked, through the judas channel as
 * FloatWidgetManager writes it: an exposed block, a view exposed with its values ("bid" names the
 * event) at a list position, a dotter view's click, and a page shown again, where each shown dotter
 * view with an expose block writes that block's exposure once more.
 */
public final class ExposeRecorder {
    private static final ExposeRecorder INSTANCE = new ExposeRecorder();

    private ExposeRecorder() {
    }

    public static ExposeRecorder getInstance() {
        return INSTANCE;
    }

    public void recordExpose(String blockId) {
        FloatWidgetManager.getInstance().exposeBlock(blockId);
    }

    public void record(String blockId) {
        recordExpose(blockId);
    }

    public void record(View view, String action) {
        FloatWidgetManager.getInstance().trackEvent(view, action);
    }

    /** Values without a "bid" write nothing. */
    public void record(View view, Map<String, Object> values, int index) {
        Object bid = values == null ? null : values.get("bid");
        if (bid == null) {
            return;
        }
        Map<String, Object> lab = new HashMap<>(values);
        lab.remove("bid");
        Statistics.getChannel(FloatWidgetManager.CHANNEL).writeModelView(null, bid.toString(), lab, null, index);
    }

    public void recordPage(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            recordViews(activity.getWindow().getDecorView());
        }
    }

    private void recordViews(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof GAViewDotter && ((GAViewDotter) view).isExposeEnabled()) {
            recordExpose(((GAViewDotter) view).getExposeBlockId());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recordViews(group.getChildAt(i));
            }
        }
    }
}
