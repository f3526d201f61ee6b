package com.sankuai.titans.protocol.context;

import android.app.Activity;

import com.sankuai.titans.protocol.services.IContainerAdapter;

/**
 * The screen hosting a web page, as plug-ins see it.
 */
public interface ITitansContainerContext {

    Activity getActivity();

    ITitansContext getTitansContext();

    /** What the host told the container about this screen. */
    IContainerAdapter getContainerAdapter();
}
