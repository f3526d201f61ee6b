package com.sankuai.meituan.android.knb.d;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

/*
 * Stand-in for the titans (KNB) container's loading-view provider, under the name the tree calls
 * it by (an engine not in this tree): the host's loading view, its image and animation.
 */
public interface i {
    View a(LayoutInflater inflater);

    ImageView a();

    AnimationDrawable b();
}
