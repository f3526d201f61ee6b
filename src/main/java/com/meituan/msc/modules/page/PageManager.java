package com.meituan.msc.modules.page;

import android.content.Context;
import android.widget.FrameLayout;

/** The view of one page in a container: the frame the page's content is laid out in. */
public class PageManager extends FrameLayout {

    public PageManager(Context context) {
        super(context);
    }
}
