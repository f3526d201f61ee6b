package com.meituan.msc.modules.page;

/** A page of the older page model that a container may still hold. */
public interface LegacyPage {
}
