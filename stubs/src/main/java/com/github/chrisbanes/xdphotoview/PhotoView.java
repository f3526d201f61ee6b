package com.github.chrisbanes.xdphotoview;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the zoomable photo view library (a fork no registry serves): a plain image view
 * that shows the photo whole, without pinch zoom.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
