package com.sankuai.waimai.mach.component.base;

/** Stand-in for the Mach card engine's component base (the engine is not rebuilt); V is the view it renders. */
public abstract class MachComponent<V> {
}
