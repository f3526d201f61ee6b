/*
 * Declares access to a cover view's update observer and its custom-callout-view flag.
 */
package com.meituan.msc.modules.api.msi.components.coverview;

public interface CoverViewHolder {

    CoverUpdateObserver getCoverUpdateObserver();

    void setCoverUpdateObserver(CoverUpdateObserver coverUpdateObserver);

    boolean isCustomCallOutView();

    void setIsCustomCallOutView(boolean isCustomCallOutView);
}
