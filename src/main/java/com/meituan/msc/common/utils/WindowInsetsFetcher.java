/*
 * BlockingResultTask whose compute reads the view's root window insets, letting a caller on
 * another thread fetch them on a handler's thread, as NotchUtils does with the main looper.
 */
package com.meituan.msc.common.utils;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsFetcher extends BlockingResultTask<WindowInsets> {
    public final View rootView;

    public WindowInsetsFetcher(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public WindowInsets compute() {
        return rootView.getRootWindowInsets();
    }
}
