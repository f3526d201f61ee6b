/*
 * Tag processor that maps the Mach tag name "pay_bus_component" to BusMachComponent, returning a
 * new instance from each createComponent call.
 */
package com.meituan.android.sakbus.mach;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.sankuai.waimai.mach.ITagProcessor;
import com.sankuai.waimai.mach.component.base.MachComponent;

@Keep
public class BusMachComponentProcessor implements ITagProcessor {
    @NonNull
    @Override
    public String getTagName() {
        return "pay_bus_component";
    }

    @NonNull
    @Override
    public MachComponent<?> createComponent() {
        return new BusMachComponent();
    }
}
