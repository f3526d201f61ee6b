/*
 * Widget fragment hosted inside a popup that holds a data map and pushes it into the widget
 * through updateData. Data set before the view exists is kept in params and delivered from
 * onCreateView. After that, ready is true and each setWidgetData call pushes the data at once.
 */
package com.meituan.mscpopup.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.modules.container.StorageScope;
import com.meituan.mscpopup.util.MscPopupLog;

import java.util.Map;

public class WidgetFragment extends StorageScope {
    @Nullable
    public Map<String, Object> params;

    /**
     * Becomes true only after the first data push in onCreateView. setWidgetData checks it to
     * choose between storing the data and pushing it.
     */
    public boolean ready = false;

    public static WidgetFragment newInstance(Builder builder) {
        WidgetFragment fragment = new WidgetFragment();
        // Arguments come from the StorageScope builder, which carries the URL and params set by
        // PopupFragment.
        fragment.setArguments(builder.build());
        return fragment;
    }

    public final void updateWidgetData(Map<String, Object> rawData) {
        try {
            // Failures from updateData are logged with their message and not rethrown, so a bad
            // map cannot break view creation or setWidgetData.
            updateData(rawData);
        } catch (Exception e) {
            MscPopupLog.writeLogan("updateWidgetData Exception: " + e.getMessage());
        }
    }

    public final void setWidgetData(Map<String, Object> params) {
        this.params = params;
        if (ready) {
            updateWidgetData(params);
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        updateWidgetData(params);
        ready = true;
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        try {
            if ("appinternaltest".equals(null)) {
                Activity activity = getActivity();
                if (activity != null) {
                    View view = activity.findViewById(-400535791);
                    Window window = activity.getWindow();
                    if (view != null && window != null) {
                        ((ViewGroup) window.getDecorView()).removeView(view);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
