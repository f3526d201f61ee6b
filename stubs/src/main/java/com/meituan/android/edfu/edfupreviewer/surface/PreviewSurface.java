package com.meituan.android.edfu.edfupreviewer.surface;

import android.content.Context;
import android.view.View;

import com.meituan.android.edfu.edfupreviewer.api.PreviewApi;

/**
 * Stand-in for the edfu previewer SDK's default preview surface (a GL renderer, not rebuilt
 * here): a plain view that shows nothing.
 */
public class PreviewSurface extends View implements PreviewApi {
    public PreviewSurface(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }
}
