package com.meituan.android.neohybrid.core.listener;

import android.content.Context;
import android.view.View;

import com.meituan.android.neohybrid.core.config.NeoConfig;

import org.json.JSONObject;

/**
 * A Neo container (the hosting activity or a Neo fragment). NeoCompatDelegate offers its events to
 * the container chain through these hooks; a hook that returns true has taken the event.
 */
public interface ContainerListener {

    /** The enclosing container, or null for the outermost one. */
    ContainerListener getParentContainer();

    Context getContainerContext();

    /** A named event with data from the page; true when the container handled it. */
    boolean handleEvent(String eventName, JSONObject eventData);

    /** A named event the container only observes. */
    void notifyEvent(String event, JSONObject data);

    /** True when the container takes the action (an URL to open) itself. */
    boolean interceptAction(String action);

    /** True when the container replaces the config it was handed. */
    boolean interceptConfig(NeoConfig neoConfig);

    boolean handleRoute(String nativeId, String url);

    /** True when the container handles the downgrade itself. */
    boolean onDowngrade(String triggerType);

    void onLoadingViewChanged(View view, boolean isShow, boolean animated);

    void onShowLoading(View rootView);

    /** The page's content is loaded. */
    void onContentReady();

    /** The page has finished rendering. */
    void onContainerReady();
}
