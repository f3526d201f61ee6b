package com.meituan.msi.page;

import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPage {

    /** Shows view in the page, with the page's state. */
    void attachView(View view, PageState pageState);

    /** What makes the page's native component views; null when the page is gone. */
    Object getViewFactory();

    /** The page is closing: it lets go of its views. */
    void onDestroy();

    /**
     * SOURCE retention means this annotation is dropped after compilation and cannot be read
     * through reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface VIEW_TYPE {
    }

    final class PageState {
        public boolean visible;
    }
}
