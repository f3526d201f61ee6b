/*
 * A view event names a view by id and an event within that view by id. The factories build
 * anonymous instances whose name and data are fixed at creation. makeCustom returns a
 * CustomViewRecceEvent, which uses a fixed event id and serialises name and data together as JSON.
 */
package com.meituan.android.recce.events;

public abstract class ViewRecceEvent extends BaseRecceEvent<ViewRecceEvent> {
    protected int mViewId;
    protected int mEventId;

    /**
     * Calls the base no-argument constructor, so no view tag or timestamp is set; the view id is
     * stored here, apart from the base view tag.
     */
    protected ViewRecceEvent(int viewId, int eventId) {
        mViewId = viewId;
        mEventId = eventId;
    }

    @Override
    public String type() {
        return TYPE_VIEW;
    }

    /**
     * View的唯一标识
     */
    public int viewId() {
        return mViewId;
    }

    /**
     * View中事件唯一标识
     */
    public int eventId() {
        return mEventId;
    }

    /**
     * Convenience overload whose data() returns null.
     */
    public static ViewRecceEvent make(final int viewId, final int eventId, final String name) {
        return make(viewId, eventId, name, null);
    }

    public static ViewRecceEvent make(final int viewId, final int eventId, final String name, final String data) {
        return new ViewRecceEvent(viewId, eventId) {
            @Override
            public String name() {
                return name;
            }

            @Override
            public String data() {
                return data;
            }
        };
    }

    /**
     * The data argument becomes eventData, so for name "tap" and data "x", data() returns JSON
     * with name "tap" and data "x" rather than the raw string.
     */
    public static CustomViewRecceEvent makeCustom(final int viewId, final String name, final String data) {
        return new CustomViewRecceEvent(viewId) {
            @Override
            public String name() {
                return name;
            }

            @Override
            public String eventData() {
                return data;
            }
        };
    }

}
