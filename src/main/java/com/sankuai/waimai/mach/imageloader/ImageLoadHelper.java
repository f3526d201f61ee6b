package com.sankuai.waimai.mach.imageloader;

import android.text.TextUtils;

import com.sankuai.waimai.mach.component.base.MachComponent;
import com.squareup.picasso.Picasso;

/**
 * Loads the image of a Mach image tag through the app's image loader. prepare reads the tag's
 * "tint-color"; load shows the view's source, and nothing when the view has none or its activity
 * is gone.
 */
public final class ImageLoadHelper {
    private final MachComponent<?> component;
    private String tintColor;

    public ImageLoadHelper(MachComponent<?> component) {
        this.component = component;
    }

    public void prepare() {
        tintColor = component.getAttribute("tint-color");
    }

    public String getTintColor() {
        return tintColor;
    }

    public void load(ImageLoadRequest request) {
        String source = request.view.getSource();
        if (TextUtils.isEmpty(source) || request.activity == null || request.activity.isFinishing()) {
            return;
        }
        Picasso.with(request.activity).load(source).into(request.view);
    }
}
