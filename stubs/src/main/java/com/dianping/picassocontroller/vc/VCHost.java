package com.dianping.picassocontroller.vc;

import android.content.Context;

/** Stand-in for the Picasso renderer's view-controller host (the engine is not rebuilt): its context. */
public abstract class VCHost {
    private final Context context;

    protected VCHost(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
