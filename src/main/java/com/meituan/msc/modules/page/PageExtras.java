/*
 * Empty type for extra page data returned by PageView.getPageExtras.
 */
package com.meituan.msc.modules.page;

public interface PageExtras {

}
