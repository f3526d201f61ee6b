package com.meituan.retail.c.android.poi.model;

import com.meituan.retail.c.android.poi.Poi;

/**
 * One store request: its type (1, the grocery stores), whether it may answer with the store the
 * app already holds (enabled) instead of locating again, and who hears the answer.
 */
public final class PoiRequestParams {
    public final int type;
    public final boolean enabled;
    public final Poi.Callback callback;

    private PoiRequestParams(Builder builder) {
        this.type = builder.type;
        this.enabled = builder.enabled;
        this.callback = builder.callback;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int type;
        private boolean enabled;
        private Poi.Callback callback;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setCallback(Poi.Callback callback) {
            this.callback = callback;
            return this;
        }

        public PoiRequestParams build() {
            return new PoiRequestParams(this);
        }
    }
}
