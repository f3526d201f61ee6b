package com.dianping.shield.feature;

import com.dianping.shield.layoutmanager.TopLinearLayoutManager;

/**
 * What an agent with sticking cells hears about them.
 */
public interface TopPositionInterface {

    interface OnTopStateChangeListener {
        void onTopStateChanged(TopLinearLayoutManager.TopState state);
    }

    /** Where a section's row sticks and how, or null when it doesn't stick. */
    TopPositionInfo getTopPositionInfo(int section, int row);

    /** When a cell starts to stick: when it itself reaches the top. */
    enum AutoStartTop {
        SELF
    }

    /** When a sticking cell lets go: never by itself. */
    enum AutoStopTop {
        NONE
    }

    /** Told about a sticking cell. */
    interface TopPositionListener {
    }

    /** A sticking row: its offset from the top, its start and stop modes, its listener. */
    class TopPositionInfo {
        public int x;
        public int y;
        public AutoStartTop autoStartTop = AutoStartTop.SELF;
        public AutoStopTop autoStopTop = AutoStopTop.NONE;
        public TopPositionListener listener;
    }
}
