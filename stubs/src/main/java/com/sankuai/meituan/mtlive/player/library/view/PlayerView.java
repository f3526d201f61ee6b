package com.sankuai.meituan.mtlive.player.library.view;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the live SDK's render view (the renderer is not rebuilt here): a plain layout. */
public class PlayerView extends FrameLayout {
    public PlayerView(Context context) {
        super(context);
    }
}
