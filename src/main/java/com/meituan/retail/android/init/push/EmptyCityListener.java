/*
 * Memberless marker that MedusaPushConfig.listenCity() registers on the city controller.
 */
package com.meituan.retail.android.init.push;

import com.meituan.android.base.BaseMarker;

public final class EmptyCityListener implements BaseMarker {
}
