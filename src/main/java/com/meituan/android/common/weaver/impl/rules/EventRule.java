/*
 * Contract for one step that reworks the shared event list in place after each new event.
 */
package com.meituan.android.common.weaver.impl.rules;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.WeaverEvent;

import java.util.LinkedList;

public interface EventRule {
    void process(@NonNull LinkedList<WeaverEvent> events);
}
