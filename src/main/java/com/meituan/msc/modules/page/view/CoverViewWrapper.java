package com.meituan.msc.modules.page.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame a native view is shown in on one of the page's cover layers. It carries the native
 * view's id (NativeViewManager moves it here), so a layer finds the view by the id its requests name.
 */
public class CoverViewWrapper extends FrameLayout {

    public CoverViewWrapper(Context context, View content) {
        super(context);
        addView(content, new FrameLayout.LayoutParams(-1, -1));
    }

    /** The native view the frame shows; null after it was taken out. */
    public View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
