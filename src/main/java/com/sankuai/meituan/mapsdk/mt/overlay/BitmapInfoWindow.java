/*
 * Renders the info window as a still image: the base layout builds, fills and measures the content
 * view, the container is captured as a bitmap, and that bitmap becomes the marker's info-window
 * image, so the container is never attached here.
 */
package com.sankuai.meituan.mapsdk.mt.overlay;

import android.graphics.Bitmap;

import com.sankuai.meituan.mapsdk.mapcore.utils.MapGeometry;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.mt.MTMapController;

public final class BitmapInfoWindow extends OverlayInfoWindow {

    public BitmapInfoWindow(MarkerOptions options) {

    }

    @Override
    public final void layoutInfoWindow() {
        super.layoutInfoWindow();
        Bitmap bitmap = MapGeometry.captureView(container);
        if (bitmap == null) {
            // A null capture is replaced by a 1x1 ARGB_8888 bitmap, so the marker still receives
            // an image descriptor.
            bitmap = Bitmap.createBitmap(new int[1], 1, 1, Bitmap.Config.ARGB_8888);
        }
        IMTMarker marker = ((MTMapController.MarkerControllerImpl) controller).getMarker();
        if (marker == null) {
            return;
        }
        marker.setInfoWindowImage(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

}
