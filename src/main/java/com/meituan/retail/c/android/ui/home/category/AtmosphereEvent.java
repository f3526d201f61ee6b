package com.meituan.retail.c.android.ui.home.category;

/** Tells the home's category texts whether the home's atmosphere background shows behind them. */
public class AtmosphereEvent {
    public final boolean visible;

    public AtmosphereEvent(boolean visible) {
        this.visible = visible;
    }
}
