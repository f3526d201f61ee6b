package com.dianping.shield.dynamic.utils;

/**
 * Constants of dynamic modules: the kinds of view a module shows, how its items show being
 * selected, and how its pager scrolls.
 */
public final class DMConstant {
    private DMConstant() {
    }

    public enum DynamicModuleViewType {
        ViewItem, HeaderItem, FooterItem, LoadingItem
    }

    public enum SelectionStyle {
        NONE(0), DEFAULT(1);

        public final int value;

        SelectionStyle(int value) {
            this.value = value;
        }
    }

    public enum ScrollStyle {
        Normal, Page, LoopPage, GalleryPage, GalleryLoopPage
    }
}
