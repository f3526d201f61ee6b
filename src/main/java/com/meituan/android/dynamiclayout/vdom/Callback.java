package com.meituan.android.dynamiclayout.vdom;

import android.os.Bundle;
import android.view.View;

/**
 * What a component tells its node: a click (type 1), an exposure (2), an exposure after a scroll
 * (4), a removal (0x10) or a bundle event (0x80000000), with its parameters and view.
 */
public interface Callback {
    void onEvent(int type, Bundle params, View view);
}
