/*
 * Describes one named metric: a list of float samples and a list of key/value tags, built with
 * MetricSetBuilder and read through getters. build passes the builder to the MetricSet
 * constructor, which takes over the builder's name and its two list objects rather than copying
 * them. Builder methods return the builder for chaining, and most of them defer to a registered
 * Robust patch when one exists.
 */
package com.meituan.retail.android.monitor.beans;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public final class MetricSet {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String name;
    public ArrayList<MetricTag> tags;
    public ArrayList<Float> values;

    /**
     * A single tag pair; addTag only creates one when both key and value are non-empty.
     */
    public static final class MetricTag {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String key;
        public String value;
    }

    public MetricSet(MetricSetBuilder metricSetBuilder) {
        Object[] objArr = {metricSetBuilder};
        ChangeQuickRedirect changeQuickRedirect = MetricSet.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 12320148)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 12320148);
            return;
        }
        // Because the lists are shared, further addTag or addValue calls on the same builder also
        // change this MetricSet.
        this.name = metricSetBuilder.name;
        this.values = metricSetBuilder.values;
        this.tags = metricSetBuilder.tags;
    }

    public static MetricSetBuilder newBuilder() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = MetricSet.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 14189460)) {
            return (MetricSetBuilder) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 14189460);
        }
        return new MetricSetBuilder();
    }

    public final String getName() {
        return this.name;
    }

    public final List<MetricTag> getTags() {
        return this.tags;
    }

    public final List<Float> getValues() {
        return this.values;
    }

    public static final class MetricSetBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String name;
        public ArrayList<MetricTag> tags;
        public ArrayList<Float> values;

        public MetricSetBuilder() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect changeQuickRedirect = MetricSetBuilder.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 2680244)) {
                PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 2680244);
                return;
            }
            // Initial capacities of 1 and 2 only size the backing arrays; both lists grow as
            // needed.
            this.values = new ArrayList<>(1);
            this.tags = new ArrayList<>(2);
        }

        public final MetricSetBuilder addTag(String key, String value) {
            Object[] objArr = {key, value};
            ChangeQuickRedirect changeQuickRedirect = MetricSetBuilder.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 2427905)) {
                return (MetricSetBuilder) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 2427905);
            }
            // Pairs with a null or empty key or value are skipped without error. For example,
            // addTag("region", "") adds nothing and still returns the builder.
            if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
                MetricTag metricTag = new MetricTag();
                metricTag.key = key;
                metricTag.value = value;
                this.tags.add(metricTag);
            }
            return this;
        }

        public final MetricSetBuilder addValue(float f) {
            Object[] objArr = {Float.valueOf(f)};
            ChangeQuickRedirect changeQuickRedirect = MetricSetBuilder.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 12609146)) {
                return (MetricSetBuilder) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 12609146);
            }
            // Each value is boxed to Float and kept in call order, and duplicates are kept. There
            // is no range check, so NaN or infinities are stored as given.
            this.values.add(Float.valueOf(f));
            return this;
        }

        public final MetricSet build() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect changeQuickRedirect = MetricSetBuilder.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 5153948)) {
                return (MetricSet) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 5153948);
            }
            return new MetricSet(this);
        }

        /**
         * Unlike the other builder methods, setName has no patch hook and stores null or empty
         * names unchanged. name stays null if it is never set.
         */
        public final MetricSetBuilder setName(String name) {
            this.name = name;
            return this;
        }
    }
}
