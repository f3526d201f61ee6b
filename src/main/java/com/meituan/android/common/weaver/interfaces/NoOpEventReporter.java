/*
 * Reporter whose three report methods do nothing, returned by Weaver before a real one is set; the
 * inherited listener defaults still register with Weaver.
 */
package com.meituan.android.common.weaver.interfaces;

import androidx.annotation.NonNull;

public final class NoOpEventReporter implements EventReporter {
    @Override
    public final <T> void track(@NonNull T event, final Class<T> target) {
    }
    
    @Override
    public final <T> void trace(@NonNull T event, final Class<T> target) {
    }
    
    @Override
    public final void report(@NonNull WeaverEvent event) {
    }
}
