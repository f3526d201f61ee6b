package com.sankuai.waimai.mach.imageloader;

import android.app.Activity;

import com.sankuai.waimai.mach.widget.MachImageView;

/**
 * One image load of a Mach image tag: the activity it loads for and the view it loads into.
 */
public final class ImageLoadRequest {
    public final Activity activity;
    public final MachImageView view;

    public ImageLoadRequest(Activity activity, MachImageView view) {
        this.activity = activity;
        this.view = view;
    }
}
