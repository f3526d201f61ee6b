package com.sankuai.waimai.mach;

import com.sankuai.waimai.mach.component.base.MachComponent;

/**
 * Makes the component of one custom tag of a Mach card template.
 */
public interface ITagProcessor {
    String getTagName();

    MachComponent<?> createComponent();
}
