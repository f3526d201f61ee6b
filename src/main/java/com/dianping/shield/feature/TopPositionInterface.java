package com.dianping.shield.feature;

import com.dianping.shield.layoutmanager.TopLinearLayoutManager;

/**
 * What an agent with sticking cells hears about them.
 */
public interface TopPositionInterface {

    interface OnTopStateChangeListener {
        void onTopStateChanged(TopLinearLayoutManager.TopState state);
    }
}
