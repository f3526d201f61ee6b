package com.sankuai.meituan.mapfoundation.weaver;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.ffp.FFPDataProvider;
import com.meituan.android.common.weaver.interfaces.ffp.FFPPageRecord;
import com.sankuai.meituan.mapsdk.mt.MTMapView;

import java.util.Map;

/**
 * Only getEndMetrics does any work; the others always return null.
 */
public final class ProviderAdapter implements FFPDataProvider {
    public final ListenerRegistry.Listener listener;

    public ProviderAdapter(ListenerRegistry.Listener listener) {
        this.listener = listener;
    }

    @Override
    public final Map getGlobalMetrics() {
        return null;
    }

    @Override
    public final Map<String, Object> getStartMetrics(@NonNull FFPPageRecord ffpPageRecord) {
        return null;
    }

    @Override
    public final Map<String, Object> getEndMetrics(@NonNull FFPPageRecord ffpPageRecord) {
        if (listener != null) {
            long startTime = ffpPageRecord.getStartTime();
            long endTime = ffpPageRecord.getEndTime();
            // The listener must also implement MTMapView.MetricsSource, or this cast throws
            // ClassCastException. Metrics cover the span from the record's start to its end.
            Map<String, Object> endMetrics = ((MTMapView.MetricsSource) listener).getMetrics(startTime, endTime);
            if (endMetrics != null && endMetrics.size() > 0) {
                // Report once: unregister after the first non-empty result.
                Weaver.getInstance().unregisterListener(this, FFPDataProvider.class);
                return endMetrics;
            }
        }
        // On a null listener or empty metrics, the adapter stays registered and the next callback
        // tries again.
        return null;
    }

    @Override
    public final Map getCommonParams() {
        return null;
    }
}
