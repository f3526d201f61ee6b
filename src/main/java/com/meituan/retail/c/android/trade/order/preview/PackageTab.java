package com.meituan.retail.c.android.trade.order.preview;

import com.meituan.retail.c.android.trade.model.order.OrderPackage;

import java.util.List;

/** A tab of the delivery choice: its title and the packages it delivers (the tab's tag). */
public class PackageTab {
    public final String title;
    public final List<OrderPackage> packages;

    public PackageTab(String title, List<OrderPackage> packages) {
        this.title = title;
        this.packages = packages;
    }
}
