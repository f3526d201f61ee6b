/*
 * createRecord passes the context and dispatch level to DeviceUtils.record and then builds a
 * record from the event; the record itself has no fields.
 */
package com.dianping.shield.component.shielder.base;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.dianping.util.DeviceUtils;

public final class TouchEventRecord {
    public static TouchEventRecord createRecord(
            @NonNull Context context,
            @NonNull MotionEvent event,
            int dispatchLevel
    ) {
        // DeviceUtils.record runs once per call, before the record is constructed.
        DeviceUtils.record(context, dispatchLevel);
        return new TouchEventRecord(event);
    }

    public TouchEventRecord(@NonNull MotionEvent event) {
        // The event values are read but not kept.
        event.getRawX();
        event.getRawY();
        event.getAction();
        System.currentTimeMillis();
    }
}
