/*
 * Loads the title bar's hot words and search-box words for the current store and city, and passes
 * the stored message link to the view. refresh starts two independent loads whose results arrive
 * on the main thread. An error turns into the same empty state as no data. detach clears both
 * loads so no callback reaches the view afterwards.
 */
package com.meituan.retail.c.android.newhome.components.titlebar;

import com.meituan.retail.c.android.category.model.SearchHotWord;
import com.meituan.retail.c.android.model.search.SearchTips;
import com.meituan.retail.c.android.poi.PoiManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Fills page A's title bar for the chosen store: the hot words under the bar and the words in the
 * search box. A failed load leaves the bar without hot words and with the default hint.
 */
public class TitleBarPresenter {
    private final TitleBarContract.TitleView view;
    private final TitleBarModel model;
    /**
     * clear() unsubscribes every added load but, unlike unsubscribe(), keeps the composite usable
     * for the next refresh.
     */
    private final CompositeSubscription requests = new CompositeSubscription();

    public TitleBarPresenter(TitleBarContract.TitleView view, TitleBarModel model) {
        this.view = view;
        this.model = model;
    }

    public void refresh() {
        long poiId = PoiManager.getInstance().getPoiId();
        long cityId = PoiManager.getInstance().getCityId();
        // Read straight from the shared holder, so the bar shows whatever home data was set last.
        view.setMessageJumpUrl(TitleBarHelper.getInstance().getMessageJumpUrl());
        requests.add(model.loadWords(poiId, cityId, TitleBarModel.HOT_WORDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> view.setHotSearchTips(data.hotWords == null || data.hotWords.length == 0 ? null : data.hotWords),
                        error -> view.setHotSearchTips(null)));
        Subscription tips = model.loadWords(poiId, cityId, TitleBarModel.SEARCH_TIPS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> view.setDefaultSearchTip(toTips(data.hotWords)), error -> view.setDefaultSearchTip(null));
        requests.add(tips);
    }

    public void detach() {
        requests.clear();
    }

    /**
     * Only the first word's show text is used; for example, words "milk" then "eggs" give a tip
     * showing "milk".
     */
    private static SearchTips toTips(SearchHotWord[] words) {
        if (words == null || words.length == 0) {
            return null;
        }
        SearchTips tips = new SearchTips();
        tips.showText = words[0].showText;
        return tips;
    }
}
