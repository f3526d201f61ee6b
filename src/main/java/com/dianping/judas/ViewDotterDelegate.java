package com.dianping.judas;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dianping.judas.interfaces.GAViewDotter;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.valritor.judas.GAViewDotterHelper;

import java.util.Map;

/**
 * The analytics data of a GAViewDotter view, read from its layout attributes as
 * GAViewDotterHelper reads them, with the events built for this package's event types.
 */
public class ViewDotterDelegate extends GAViewDotterHelper {

    public ViewDotterDelegate(View view) {
        super(view);
    }

    public void parseAttributes(Context context, AttributeSet attributeSet) {
        initGaDotter(context, attributeSet);
    }

    public EventInfo getEventInfo(GAViewDotter.EventType eventType) {
        return getEventInfo(helperType(eventType));
    }

    /** The event carries targetIndex as its index; null when the type has no event id. */
    public EventInfo getEventInfo(GAViewDotter.EventType eventType, Map<String, Object> valLab, int targetIndex) {
        EventInfo info = getEventInfo(helperType(eventType), valLab, System.currentTimeMillis());
        if (info != null) {
            info.index = String.valueOf(targetIndex);
        }
        return info;
    }

    public boolean isDotEnabled() {
        return isExposeEnabled();
    }

    private static com.valritor.judas.interfaces.GAViewDotter.EventType helperType(GAViewDotter.EventType eventType) {
        return com.valritor.judas.interfaces.GAViewDotter.EventType.valueOf(eventType.name());
    }
}
