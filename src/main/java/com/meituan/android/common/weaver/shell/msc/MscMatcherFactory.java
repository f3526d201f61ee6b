/*
 * Builds the matcher list for a native node: a single MapViewMatcher wrapping that node, created
 * fresh on every call.
 */
package com.meituan.android.common.weaver.shell.msc;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.impl.map.MapViewMatcher;
import com.meituan.android.common.weaver.impl.natives.NativeNode;
import com.meituan.android.common.weaver.impl.natives.matchers.ViewMatcher;

import java.util.Collections;
import java.util.List;

public final class MscMatcherFactory {

    @NonNull
    public final List<ViewMatcher> createMatchers(final @NonNull NativeNode nativeNode) {
        // The returned list is an immutable singleton, so callers cannot add matchers to it.
        return Collections.<ViewMatcher>singletonList(new MapViewMatcher(nativeNode));
    }
}
