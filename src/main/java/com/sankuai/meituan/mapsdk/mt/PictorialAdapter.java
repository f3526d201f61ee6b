/*
 * Bridges the location controller to the icon interface that frame animators drive: each frame
 * passed to setIcon goes straight to the engine as the location icon, and getIcon reports no icon.
 */
package com.sankuai.meituan.mapsdk.mt;

import com.sankuai.meituan.mapsdk.maps.interfaces.IPictorial;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;

public final class PictorialAdapter implements IPictorial {

    public final UserLocationController controller;

    public PictorialAdapter(final UserLocationController controller) {
        this.controller = controller;
    }

    @Override
    public final BitmapDescriptor getIcon() {
        return null;
    }

    @Override
    public final void setIcon(BitmapDescriptor icon) {
        controller.nativeEngine.setLocationIcon(icon);
    }

}
