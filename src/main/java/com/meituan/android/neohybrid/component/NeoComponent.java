package com.meituan.android.neohybrid.component;

/**
 * A host view (an MRN view manager, a MachPro component) that embeds Neo pages as components.
 */
public interface NeoComponent {
}
