package com.dianping.agentsdk.sectionrecycler.divider;

/**
 * An interface to provide specified Drawable for the section header or footer.
 *
 */

public interface DividerCallback {

}
