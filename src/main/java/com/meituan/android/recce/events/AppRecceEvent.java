/*
 * Builds events addressed to the host app, typed as app events; make returns an anonymous instance
 * that hands back the given name and data unchanged.
 */
package com.meituan.android.recce.events;

/**
 * @description: Recce event to host app
 */
public abstract class AppRecceEvent extends BaseRecceEvent<AppRecceEvent> {

    @Override
    public String type() {
        return TYPE_APP;
    }

    /**
     * Uses the base no-argument constructor, so the event gets a unique id but no view tag or
     * timestamp.
     */
    public static AppRecceEvent make(final String name, final String data) {
        return new AppRecceEvent() {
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
}
