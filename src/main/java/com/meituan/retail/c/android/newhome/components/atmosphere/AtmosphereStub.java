package com.meituan.retail.c.android.newhome.components.atmosphere;

import android.view.View;
import android.view.ViewStub;

import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.newhome.R;

/**
 * The atmosphere picture behind a home module: a view stub that becomes an image the first time
 * the atmosphere is shown, sized by the picture's aspect ratio.
 */
public class AtmosphereStub {
    private final ViewStub stub;
    private PaintView imageView;

    public AtmosphereStub(ViewStub stub) {
        this.stub = stub;
    }

    public void inflate() {
        if (imageView == null) {
            stub.setLayoutResource(R.layout.maicai_home_atmosphere_image);
            imageView = (PaintView) stub.inflate();
        }
        imageView.setVisibility(View.VISIBLE);
    }

    /** Hides or shows the picture; before the first inflate there is nothing to show. */
    public void setVisibility(int visibility) {
        if (imageView != null) {
            imageView.setVisibility(visibility);
        }
    }

    public void setAspectRatio(float ratio) {
        if (imageView != null) {
            imageView.setAspectRatio(ratio);
        }
    }

    public void setRatio(float ratio) {
        setAspectRatio(ratio);
    }

    public void loadImage(String url) {
        if (imageView != null) {
            imageView.setImageURI(url);
        }
    }

    public void setImageUrl(String url) {
        loadImage(url);
    }
}
