package com.meituan.msc.modules.page;

import com.meituan.msc.modules.page.transition.TransitionFrameLayout;

/** What holds a container's pages. */
public interface PageHolder {

    /** Told when the frame of the pages is attached to its window and detached from it. */
    interface AttachCallback extends TransitionFrameLayout.AttachListener {
        void onAttached();

        void onDetached();
    }
}
