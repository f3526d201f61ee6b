package com.meituan.msi.page;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPage {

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
