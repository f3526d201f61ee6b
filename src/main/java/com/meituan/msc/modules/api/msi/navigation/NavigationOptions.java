package com.meituan.msc.modules.api.msi.navigation;

/**
 * Options of one navigation (navigateTo, switchTab, a launch): whether the page's data prefetch is
 * skipped and whether the launch came from an outside app.
 */
public final class NavigationOptions {

    public final boolean disablePrefetch;
    public final boolean externalApp;

    private NavigationOptions(Builder builder) {
        this.disablePrefetch = builder.disablePrefetch;
        this.externalApp = builder.externalApp;
    }

    public boolean isDisablePrefetch() {
        return disablePrefetch;
    }

    public boolean isExternalApp() {
        return externalApp;
    }

    public static final class Builder {
        private boolean disablePrefetch;
        private boolean externalApp;

        public Builder setDisablePrefetch(boolean disablePrefetch) {
            this.disablePrefetch = disablePrefetch;
            return this;
        }

        public Builder setExternalApp(boolean externalApp) {
            this.externalApp = externalApp;
            return this;
        }

        public NavigationOptions build() {
            return new NavigationOptions(this);
        }
    }
}
