package com.meituan.msc.modules.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A mini-program page shown as a widget inside a host's screen: the fragment takes its url and
 * start parameters from its arguments (Builder), receives data pushed by the host (updateData) and
 * hands the widget's events to the listeners registered for their names. The page engine is the
 * stand-in renderer, so the widget's frame stays empty.
 */
public class StorageScope extends Fragment {

    public static final String ARG_URL = "mscWidgetUrl";
    public static final String ARG_PARAMS = "mscWidgetParams";

    private static final class Registration {
        final Set<String> events;
        final EventListener2 listener;

        Registration(Set<String> events, EventListener2 listener) {
            this.events = events;
            this.listener = listener;
        }
    }

    private final CopyOnWriteArrayList<Registration> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Object> widgetData = new HashMap<>();

    /** The arguments of a widget: the page url and its start parameters. */
    public static class Builder {
        private String url;
        private Map<String, Object> params;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Bundle build() {
            Bundle bundle = new Bundle();
            bundle.putString(ARG_URL, url);
            if (params != null) {
                bundle.putSerializable(ARG_PARAMS, params instanceof Serializable ? (Serializable) params : new HashMap<>(params));
            }
            return bundle;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** The widget's page url, from its arguments. */
    public final String getWidgetUrl() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(ARG_URL);
    }

    /** Data pushed by the host; entries replace those of the same key. */
    public void updateData(Map<String, Object> data) {
        if (data != null) {
            synchronized (widgetData) {
                widgetData.putAll(data);
            }
        }
    }

    public final Map<String, Object> getWidgetData() {
        synchronized (widgetData) {
            return Collections.unmodifiableMap(new HashMap<>(widgetData));
        }
    }

    /** listener hears the widget's events named in events (all of them when events is null). */
    public void registerEventListener(Set<String> events, EventListener2 listener) {
        if (listener != null) {
            listeners.add(new Registration(events, listener));
        }
    }

    /** An event of the widget's page, handed to each listener registered for its name. */
    public void dispatchEvent(String event, Map<String, Object> result) {
        for (Registration registration : listeners) {
            if (registration.events == null || registration.events.contains(event)) {
                registration.listener.onEvent(event, result);
            }
        }
    }
}
