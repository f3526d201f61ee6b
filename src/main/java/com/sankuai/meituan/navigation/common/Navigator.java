package com.sankuai.meituan.navigation.common;

import android.os.Bundle;

/**
 * Shows the pages of one kind (the graph's tag names the kind, e.g. "fragment").
 */
public abstract class Navigator {

    /** Shows the destination with the arguments it was reached with. */
    public abstract void navigate(NavDestination destination, Bundle arguments);
}
