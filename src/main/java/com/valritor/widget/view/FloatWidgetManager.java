package com.valritor.widget.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.valritor.judas.interfaces.GAViewDotter;

import java.util.HashMap;

/**
 * The floating widget over a page (the view tagged WIDGET_TAG in the activity's content), which a
 * scroll or leaving the page dismisses, and the analytics of the views around it: a click of a
 * dotter view and an exposed block each write one event.
 */
public final class FloatWidgetManager {
    public static final String WIDGET_TAG = "float_widget";
    public static final String CHANNEL = "judas";

    private static final FloatWidgetManager INSTANCE = new FloatWidgetManager();

    private View widget;

    private FloatWidgetManager() {
    }

    public static FloatWidgetManager getInstance() {
        return INSTANCE;
    }

    public boolean isShowing() {
        return widget != null && widget.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) widget.getParent()).removeView(widget);
        }
        widget = null;
    }

    /** Dismisses the widget of the activity's page. */
    public void dismiss(Activity activity) {
        widget = activity.getWindow().getDecorView().findViewWithTag(WIDGET_TAG);
        dismiss();
    }

    /** Writes the dotter view's event for the action ("click"); other views write nothing. */
    public void trackEvent(View view, String action) {
        if (!(view instanceof GAViewDotter)) {
            return;
        }
        boolean click = "click".equals(action);
        EventInfo info = ((GAViewDotter) view).getEventInfo(click ? GAViewDotter.EventType.CLICK : GAViewDotter.EventType.VIEW);
        if (info != null && info.val_bid != null) {
            if (click) {
                Statistics.getChannel(CHANNEL).writeModelClick(null, info.val_bid, info.val_lab, info.val_cid);
            } else {
                Statistics.getChannel(CHANNEL).writeModelView(null, info.val_bid, info.val_lab, info.val_cid);
            }
        }
    }

    /** Writes one exposure of the block; a block with no id writes nothing. */
    public void exposeBlock(String blockId) {
        if (blockId != null && !blockId.isEmpty()) {
            Statistics.getChannel(CHANNEL).writeModelView(null, blockId, new HashMap<String, Object>(), null);
        }
    }
}
