package com.meituan.retail.c.android.newhome.componentsb.titlebar;

import com.meituan.retail.c.android.model.search.SearchTips;

import rx.Observable;

/** Page B's title bar as its helper fills it: the search box's words and the store's assistants icon. */
public interface TitleBarContract {

    interface Callback {
        /** Binds the helper's loads to the bar's life; null leaves them unbound. */
        <T> Observable.Transformer<? super T, ? extends T> getTransformer(Object tag);

        boolean isStoreExpanded();

        void setStoreExpanded(boolean expanded);

        /** Shows the store icon when the store has assistants. */
        void updateStoreIcon(boolean visible);

        /** The search box's words (null: the default hint). */
        void setDefaultSearchTip(SearchTips searchTips);
    }
}
