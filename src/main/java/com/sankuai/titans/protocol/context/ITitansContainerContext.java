package com.sankuai.titans.protocol.context;

import android.app.Activity;

/**
 * The screen hosting a web page, as plug-ins see it.
 */
public interface ITitansContainerContext {

    Activity getActivity();

    ITitansContext getTitansContext();
}
