/*
 * A virtual node that also exposes a background drawable.
 */
package com.meituan.android.common.weaver.interfaces.virtual;

import android.graphics.drawable.Drawable;

public interface VirtualImageNode extends BaseVirtualNode {
    Drawable getBackground();
}
