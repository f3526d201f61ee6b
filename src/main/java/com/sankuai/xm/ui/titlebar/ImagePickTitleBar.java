package com.sankuai.xm.ui.titlebar;

import android.app.Activity;
import android.view.ViewGroup;

/** The IM screens' title bar (ui.widget.ImagePickTitleBar) as the web screens import it. */
public class ImagePickTitleBar extends com.sankuai.xm.ui.widget.ImagePickTitleBar {
    public ImagePickTitleBar(Activity activity, ViewGroup container) {
        super(activity, container);
    }
}
