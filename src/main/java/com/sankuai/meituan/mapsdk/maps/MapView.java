package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The map view on a SurfaceView, the sibling of TextureMapView; layouts name it as a view.
 */
public class MapView extends AbstractMapView {

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 0: a surface-view map (a texture-view map answers 1). */
    @Override
    public int getMapRenderType() {
        return 0;
    }
}
