package com.meituan.android.common.statistics.innerdatabuilder;

import android.content.Context;

import org.json.JSONObject;

/**
 * One step of building an event's inner data: when it reports, it moves or adds fields of the
 * event (eventInfo, with its lab) into the record that is written (realInfo).
 */
public abstract class BaseBuilder {
    /** Whether the builder's fields go into the records; on unless a builder turns it off. */
    protected volatile boolean mNeedReport = true;

    public abstract boolean checkIfNeedReport();

    public abstract void onProcessData(Context context, JSONObject eventInfo, JSONObject realInfo,
                                       JSONObject lab, long refreshTime);
}
