package com.valritor.judas;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventLevel;
import com.meituan.android.common.statistics.entity.EventName;
import com.valritor.judas.interfaces.GAViewDotter;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics data a dotter view carries, read from its layout attributes (app:ga_cid,
 * app:ga_click_bid, app:ga_view_bid, app:ga_expose_block): the page cid, the event id of each
 * event type and the exposure block, and the events built from them.
 */
public class GAViewDotterHelper {
    public static final String NAMESPACE = "http://schemas.android.com/apk/res-auto";

    private final View view;
    private String cid;
    private String clickBid;
    private String viewBid;
    private String exposeBlockId;

    public GAViewDotterHelper(View view) {
        this.view = view;
    }

    public void initGaDotter(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        cid = attrs.getAttributeValue(NAMESPACE, "ga_cid");
        clickBid = attrs.getAttributeValue(NAMESPACE, "ga_click_bid");
        viewBid = attrs.getAttributeValue(NAMESPACE, "ga_view_bid");
        exposeBlockId = attrs.getAttributeValue(NAMESPACE, "ga_expose_block");
    }

    public String getCid() {
        return cid;
    }

    public String getEventId(GAViewDotter.EventType type) {
        return type == GAViewDotter.EventType.CLICK ? clickBid : viewBid;
    }

    public EventInfo getEventInfo(GAViewDotter.EventType type) {
        return getEventInfo(type, new HashMap<String, Object>(), System.currentTimeMillis());
    }

    /** Null when the type has no event id; eventTime goes into the values as "event_time". */
    public EventInfo getEventInfo(GAViewDotter.EventType type, Map<String, Object> valLab, long eventTime) {
        String bid = getEventId(type);
        if (bid == null) {
            return null;
        }
        EventInfo info = new EventInfo();
        info.nm = type == GAViewDotter.EventType.CLICK ? EventName.CLICK : EventName.MODEL_VIEW;
        info.level = EventLevel.URGENT;
        info.val_bid = bid;
        info.val_cid = cid;
        info.val_lab = valLab == null ? new HashMap<String, Object>() : valLab;
        info.val_lab.put("event_time", eventTime);
        return info;
    }

    public String getExposeBlockId() {
        return exposeBlockId;
    }

    public void setExposeBlockId(String exposeBlockId) {
        this.exposeBlockId = exposeBlockId;
    }

    /** A view exposes only with a block id and while it is shown. */
    public boolean isExposeEnabled() {
        return exposeBlockId != null && view.isShown();
    }
}
