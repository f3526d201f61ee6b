package com.meituan.android.common.locate;

/** Where the Gears locator is in its work, for the SDK's diagnostics. */
public final class GearsLocationState {
    public enum State {
        IDLE, CACHE_LOOKUP, NETWORK_POST
    }

    private static volatile State sState = State.IDLE;

    private GearsLocationState() {
    }

    public static void setState(State state) {
        sState = state;
    }

    public static State getState() {
        return sState;
    }
}
