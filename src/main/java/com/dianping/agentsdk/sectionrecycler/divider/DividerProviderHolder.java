package com.dianping.agentsdk.sectionrecycler.divider;

/**
 *
 * <p> 用于表示持有分割线提供者的对象
 *
 */
public interface DividerProviderHolder {

    /**
     * Returns the provider that supplies dividers for this holder's list.
     */
    DividerProvider getDividerProvider();

    /**
     * Redraws the dividers of the section header and footer cells.
     */
    void updateHeaderFooterDivider();
}
