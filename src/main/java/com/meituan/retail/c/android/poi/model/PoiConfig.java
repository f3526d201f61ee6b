/*
 * Carries four options: a sort type, whether to locate automatically, a Poi.StrictCallback filter,
 * and whether to show all entries. Callers get a Builder from newBuilder, chain its setters, and
 * call build, which hands the builder to the constructor; the constructor copies the builder's
 * four fields. The config then exposes those values through getters. Where a method asks
 * PatchProxy first and a redirect exists, it returns the dispatched result and skips its own body.
 */
package com.meituan.retail.c.android.poi.model;

import com.meituan.retail.android.poi.Poi;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PoiConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    public boolean autoLocate;
    public Poi.StrictCallback poiFilter;
    public int sortType;
    public boolean showAll;

    /**
     * Copies the values instead of keeping the builder, so later builder calls do not change a
     * config that is already built; poiFilter still refers to the same callback object. A null
     * builder throws NullPointerException.
     */
    public PoiConfig(Builder builder) {
        Object[] objArr = {builder};
        ChangeQuickRedirect changeQuickRedirect = PoiConfig.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 665985)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 665985);
            return;
        }
        this.sortType = builder.sortType;
        this.autoLocate = builder.autoLocate;
        this.poiFilter = builder.poiFilter;
        this.showAll = builder.showAll;
    }

    public static Builder newBuilder() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PoiConfig.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 11092800)) {
            return (Builder) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 11092800);
        }
        return new Builder();
    }

    public final Poi.StrictCallback getPoiFilter() {
        return this.poiFilter;
    }

    public final int getSortType() {
        return this.sortType;
    }

    public final boolean isShowAll() {
        return this.showAll;
    }

    public final boolean isAutoLocate() {
        return this.autoLocate;
    }

    public static final class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public boolean autoLocate;
        public Poi.StrictCallback poiFilter;
        public int sortType;
        public boolean showAll;

        /**
         * Defaults are sortType 0, autoLocate off, no filter and showAll on. For example,
         * newBuilder().setAutoLocate().setShowAll(false).build() yields autoLocate true, showAll
         * false, sortType 0 and poiFilter null.
         */
        public Builder() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect changeQuickRedirect = Builder.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 14796682)) {
                PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 14796682);
                return;
            }
            this.sortType = 0;
            this.autoLocate = false;
            this.poiFilter = null;
            this.showAll = true;
        }

        /**
         * Puts sortType back to 0; a non-zero sort type can only be set by writing the public
         * field.
         */
        public final Builder resetSortType() {
            this.sortType = 0;
            return this;
        }

        /**
         * No builder method turns autoLocate back off; only a write to the public field can.
         */
        public final Builder setAutoLocate() {
            this.autoLocate = true;
            return this;
        }

        public final Builder setPoiFilter(Poi.StrictCallback strictCallback) {
            this.poiFilter = strictCallback;
            return this;
        }

        public final Builder setShowAll(boolean showAll) {
            this.showAll = showAll;
            return this;
        }

        public final PoiConfig build() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect changeQuickRedirect = Builder.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 9087936)) {
                return (PoiConfig) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 9087936);
            }
            return new PoiConfig(this);
        }
    }
}
