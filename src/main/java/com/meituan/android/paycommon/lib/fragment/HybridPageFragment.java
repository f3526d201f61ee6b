package com.meituan.android.paycommon.lib.fragment;

import android.os.Bundle;

import com.meituan.android.neohybrid.container.BaseNeoFragment;

/**
 * A pay page shown in the Neo hybrid container inside a pay screen; its arguments (the page's URL
 * or path, its parameters, how long its loading may take, its background) come from a Builder.
 */
public class HybridPageFragment extends BaseNeoFragment {
    public static final String ARG_URL = "url";
    public static final String ARG_PAGE_PATH = "page_path";
    public static final String ARG_PAGE_PARAMS = "page_params";
    public static final String ARG_LOADING_TIMEOUT = "loading_timeout";
    public static final String ARG_BACKGROUND_COLOR = "background_color";

    /** Collects a page's arguments. */
    public static final class Builder {
        public final Bundle args = new Bundle();

        public Builder setUrl(String url) {
            args.putString(ARG_URL, url);
            return this;
        }

        public Builder setPagePath(String pagePath) {
            args.putString(ARG_PAGE_PATH, pagePath);
            return this;
        }

        public Builder setPageParams(String pageParams) {
            args.putString(ARG_PAGE_PARAMS, pageParams);
            return this;
        }

        public Builder setLoadingTimeout(long timeout) {
            args.putLong(ARG_LOADING_TIMEOUT, timeout);
            return this;
        }

        public Builder setBackgroundColor(String color) {
            args.putString(ARG_BACKGROUND_COLOR, color);
            return this;
        }

        public Bundle build() {
            return args;
        }
    }
}
