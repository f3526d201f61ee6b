/*
 * Each refresh starts two requests for the current store and city: one for the search box's words
 * and one for the store's assistants. Both are observed on the main thread and passed through the
 * callback's transformer when it gives one. Their subscriptions collect in one composite, which
 * destroy clears. Results go straight to the callback, and the last assistant answer is kept for
 * getAssistantModel.
 */
package com.meituan.retail.c.android.newhome.componentsb.home;

import com.meituan.retail.c.android.category.model.SearchHotWord;
import com.meituan.retail.c.android.model.search.SearchTips;
import com.meituan.retail.c.android.network.Networks;
import com.meituan.retail.c.android.newhome.components.titlebar.TitleBarModel;
import com.meituan.retail.c.android.newhome.componentsb.titlebar.TitleBarContract;
import com.meituan.retail.c.android.newhome.model.AssistantModel;
import com.meituan.retail.c.android.newhome.network.api.IHomePageService;
import com.meituan.retail.c.android.poi.PoiManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Fills page B's title bar for the chosen store: the words in the search box (the search's hot
 * words of the search-box type) and the store icon, shown when the store has assistants. A failed
 * load leaves the default hint and hides the icon.
 */
public class HomeBarHelper {
    private final TitleBarContract.Callback callback;
    /**
     * Each refresh adds two more subscriptions here without cancelling earlier ones; clear() in
     * destroy unsubscribes all of them and leaves the composite usable for a later refresh.
     */
    private final CompositeSubscription requests = new CompositeSubscription();
    /**
     * Null until the first assistant answer arrives, and null again after a failure or an
     * unsuccessful response.
     */
    private AssistantModel assistantModel;

    public HomeBarHelper(TitleBarContract.Callback callback) {
        this.callback = callback;
    }

    public void refresh() {
        long poiId = PoiManager.getInstance().getPoiId();
        long cityId = PoiManager.getInstance().getCityId();
        // The hint shows the first hot word's showText; an empty or null word list gives null, the
        // same as a failed load.
        requests.add(bound(TitleBarModel.create().loadWords(poiId, cityId, TitleBarModel.SEARCH_TIPS))
                .subscribe(data -> callback.setDefaultSearchTip(toTips(data.hotWords)),
                        error -> callback.setDefaultSearchTip(null)));
        // A null or unsuccessful response maps to null, so it reaches onAssistants exactly as a
        // failure does.
        requests.add(bound(Networks.createService(IHomePageService.class).getStoreAssistant()
                .map(response -> response == null || !response.success ? null : response.data))
                .subscribe(this::onAssistants, error -> onAssistants(null)));
    }

    public AssistantModel getAssistantModel() {
        return assistantModel;
    }

    public void destroy() {
        requests.clear();
    }

    private void onAssistants(AssistantModel model) {
        assistantModel = model;
        // Only a model with at least one assistant shows the icon; a null model, a null list or an
        // empty list hides it.
        boolean visible = model != null && model.assistants != null && !model.assistants.isEmpty();
        callback.updateStoreIcon(visible);
    }

    @SuppressWarnings("unchecked")
    private <T> Observable<T> bound(Observable<T> observable) {
        // The callback may give no transformer; the request is then only moved to the main thread.
        // The cast is needed because Transformer is used raw.
        Observable.Transformer transformer = callback.getTransformer(this);
        Observable<T> result = observable.observeOn(AndroidSchedulers.mainThread());
        return transformer == null ? result : (Observable<T>) result.compose(transformer);
    }

    private static SearchTips toTips(SearchHotWord[] words) {
        if (words == null || words.length == 0) {
            return null;
        }
        SearchTips tips = new SearchTips();
        // Only the first word is used: for the words "a" and "b", showText becomes "a".
        tips.showText = words[0].showText;
        return tips;
    }
}
