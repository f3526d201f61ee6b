// Stand-in for Glide 3's image view target, under the shrunk name the app uses
// (com.bumptech.glide.request.target.c_2; Glide 3 is not served): a target that shows its
// resource in an ImageView, held in b.
package com.bumptech.glide.request.target;

import android.view.View;
import android.widget.ImageView;

public abstract class c_2<Z> implements h<Z> {
    protected final View b;

    public c_2(ImageView view) {
        this.b = view;
    }

    /** Shows the resource in the view. */
    public abstract void l(Z resource);

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
