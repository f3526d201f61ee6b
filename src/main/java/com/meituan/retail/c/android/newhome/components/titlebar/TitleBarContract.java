package com.meituan.retail.c.android.newhome.components.titlebar;

import com.meituan.retail.android.network.callback.ResponseHandler;
import com.meituan.retail.c.android.category.model.SearchHotWord;
import com.meituan.retail.c.android.model.search.SearchTips;

import rx.Observable;

/** Page A's title bar as its presenter fills it. */
public interface TitleBarContract {

    interface TitleView {
        /** The search box's words (null: the default hint). */
        void setDefaultSearchTip(SearchTips searchTips);

        /** The hot words under the bar (null: none). */
        void setHotSearchTips(SearchHotWord[] words);

        void setMessageJumpUrl(String url);

        void setBarStyle(int barStyle);

        void updateImMessageCount(int count);

        <E> ResponseHandler<E> getResponseHandler(E logTag);

        <T> Observable.Transformer<? super T, ? extends T> getTransformer(Object loading);
    }
}
