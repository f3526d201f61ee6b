/*
 * Holds the settings an ErrorView reads at construction, built through a fluent Builder. Each
 * Builder setter stores one value and returns the builder. setAppId and setPath go into the extras
 * map, which ErrorView sends as metric tags. build copies the fields by reference into a new
 * config, so the extras map is shared between builder and config.
 */
package com.meituan.android.errorview;

import android.view.View;

import java.util.Map;

public final class ErrorViewConfig {
    public String bizName;
    public View.OnClickListener buttonListener;
    public String buttonText;
    public String errorCode;
    public Map<String, String> extras;
    public String message;
    public String moduleName;
    public View.OnClickListener subButtonListener;
    public String subButtonText;
    public String title;
    /**
     * Defaults to 0 when setType is never called, which ErrorView treats as the no-network case.
     */
    public int type;

    public ErrorViewConfig(Builder builder) {
        this.type = builder.type;
        this.title = builder.title;
        this.message = builder.message;
        this.buttonText = builder.buttonText;
        this.buttonListener = builder.buttonListener;
        this.subButtonText = builder.subButtonText;
        this.subButtonListener = builder.subButtonListener;
        this.errorCode = builder.errorCode;
        this.bizName = builder.bizName;
        this.moduleName = builder.moduleName;
        // The same map object is kept, not copied, so later changes to it through the builder or
        // the caller show up here.
        this.extras = builder.extras;
    }

    public final String getBizName() {
        return this.bizName;
    }

    public final View.OnClickListener getButtonListener() {
        return this.buttonListener;
    }

    public final String getButtonText() {
        return this.buttonText;
    }

    public final String getErrorCode() {
        return this.errorCode;
    }

    public final Map<String, String> getExtras() {
        return this.extras;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getModuleName() {
        return this.moduleName;
    }

    public final View.OnClickListener getSubButtonListener() {
        return this.subButtonListener;
    }

    public final String getSubButtonText() {
        return this.subButtonText;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getType() {
        return this.type;
    }

    public static final class Builder {
        public View.OnClickListener buttonListener;
        public String buttonText;
        public String errorCode;
        public String message;
        public View.OnClickListener subButtonListener;
        public String subButtonText;
        public String title;
        public int type;

        public String bizName;
        public String moduleName;
        /**
         * Null until setExtras or putExtra is called. Each entry becomes a metric tag in
         * ErrorView.
         */
        public Map<String, String> extras;

        /** The mini-program the error page is shown for, kept in the extras as "appId". */
        public final Builder setAppId(String appId) {
            return putExtra("appId", appId);
        }

        /** The page the error page stands for, kept in the extras as "path". */
        public final Builder setPath(String path) {
            return putExtra("path", path);
        }

        private Builder putExtra(String key, String value) {
            // Created lazily on the first put. If setExtras supplied a map, entries go into that
            // caller's map, and an unmodifiable map would throw UnsupportedOperationException.
            if (extras == null) {
                extras = new java.util.HashMap<>();
            }
            extras.put(key, value);
            return this;
        }

        public final Builder setBizName(String bizName) {
            this.bizName = bizName;
            return this;
        }

        public final Builder setButtonListener(View.OnClickListener onClickListener) {
            this.buttonListener = onClickListener;
            return this;
        }

        public final Builder useRetryButton() {
            // Sets only the label. ErrorView still hides the button unless setButtonListener is
            // also given.
            this.buttonText = "重试";
            return this;
        }

        public final Builder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public final Builder setExtras(Map<String, String> map) {
            // Replaces the whole map, so calling this after setAppId or setPath drops those
            // entries.
            this.extras = map;
            return this;
        }

        public final Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public final Builder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public final Builder setSubButtonListener(View.OnClickListener onClickListener) {
            this.subButtonListener = onClickListener;
            return this;
        }

        public final Builder useCloseSubButton() {
            // Sets only the label. The sub-button stays hidden without setSubButtonListener.
            this.subButtonText = "关闭";
            return this;
        }

        public final Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public final Builder setType(int type) {
            this.type = type;
            return this;
        }

        public final ErrorViewConfig build() {
            // The builder may be reused after this, but configs built from it share its extras
            // map.
            return new ErrorViewConfig(this);
        }
    }
}
