package com.sankuai.waimai.mach;

import com.sankuai.waimai.mach.component.base.MachComponent;

/** Stand-in for the Mach card engine's custom-tag hook (the engine is not rebuilt): a tag name and the component it makes. */
public interface ITagProcessor {
    String getTagName();

    MachComponent<?> createComponent();
}
