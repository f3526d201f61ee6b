package com.dianping.agentsdk.framework;

/**
 * The extra info of a section adapter that adds a header and a footer cell of its own: their view
 * types, views, divider offsets and clicks.
 */
public interface PayFragment {
    boolean hasHeader();

    boolean hasFooter();

    int getHeaderViewTypeCount();

    int getFooterViewTypeCount();

    void onCreateHeaderView();

    void onCreateFooterView();

    void onBindHeaderView();

    void onBindFooterView();

    float getHeaderDividerOffset();

    float getFooterDividerOffset();

    void onHeaderClick();

    void onFooterClick();

    void onHeaderLongClick();

    void onFooterLongClick();
}
