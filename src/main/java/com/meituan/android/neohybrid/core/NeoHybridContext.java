package com.meituan.android.neohybrid.core;

import android.app.Activity;

/**
 * A Neo page as the loading holder asks it: its activity and whether its loading dialog shows.
 */
public interface NeoHybridContext {
    Activity getActivity();

    boolean isShowingLoading();
}
