package com.sankuai.meituan.mapfoundation.weaver;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.c_2;
import com.meituan.android.common.weaver.interfaces.ffp.f;
import com.sankuai.meituan.mapsdk.mt.MTMapView;

import java.util.Map;

/**
 * Only b does any work. c, a and d always return null.
 */
public final class ProviderAdapter implements com.meituan.android.common.weaver.interfaces.ffp.a_2 {
    public final ListenerRegistry.Listener listener;

    public ProviderAdapter(ListenerRegistry.Listener listener) {
        this.listener = listener;
    }

    @Override
    public final Map c() {
        return null;
    }

    @Override
    public final Map<String, Object> a(@NonNull f ffpPageRecord) {
        return null;
    }

    @Override
    public final Map<String, Object> b(@NonNull f ffpPageRecord) {
        if (listener != null) {
            long startTime = ffpPageRecord.c();
            long endTime = ffpPageRecord.a();
            // The listener must also implement MTMapView.MetricsSource, or this cast throws
            // ClassCastException. Metrics cover the span from c() to a() of the record.
            Map<String, Object> endMetrics = ((MTMapView.MetricsSource) listener).getMetrics(startTime, endTime);
            if (endMetrics != null && endMetrics.size() > 0) {
                // Report once: unregister after the first non-empty result.
                c_2.b().i(this, com.meituan.android.common.weaver.interfaces.ffp.a_2.class);
                return endMetrics;
            }
        }
        // On a null listener or empty metrics, the adapter stays registered and the next callback
        // tries again.
        return null;
    }

    @Override
    public final Map d() {
        return null;
    }
}
