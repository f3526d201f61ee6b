package com.meituan.retail.c.android.ui.detail.floating.selection;

/**
 * A change of the spec chosen in the older goods-detail page's selection sheet: the chosen spec's
 * key (its text) and the spec itself (its sku id and name).
 */
public class SpecChangeEvent {

    public static class Spec {
        public long specId;
        public String specName;
    }

    public static class Selected {
        public String specKey;
        public Spec spec;
    }

    public Selected selected;
}
