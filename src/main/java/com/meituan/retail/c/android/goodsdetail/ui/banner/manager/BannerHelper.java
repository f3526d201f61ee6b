package com.meituan.retail.c.android.goodsdetail.ui.banner.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of each detail page's picture banner, by the key the page takes from getBannerKey: shown
 * or hidden (paused while a panel covers it or the page is away), full screen in landscape, and
 * scrolled away while another module is shown. A new sku starts its banner over.
 */
public final class BannerHelper {

    private static final BannerHelper INSTANCE = new BannerHelper();

    private static final class State {
        boolean shown;
        boolean landscape;
        boolean scrolledAway;
    }

    private final Map<String, State> states = new HashMap<>();
    private int nextKey;

    public static BannerHelper getInstance() {
        return INSTANCE;
    }

    public synchronized String getBannerKey() {
        String key = "goods_detail_banner_" + (++nextKey);
        states.put(key, new State());
        return key;
    }

    private State state(String key) {
        State state = states.get(key);
        if (state == null) {
            state = new State();
            states.put(key, state);
        }
        return state;
    }

    public synchronized void onShow(String key) {
        state(key).shown = true;
    }

    public synchronized void onHide(String key) {
        state(key).shown = false;
    }

    public synchronized void onSkuChanged(String key) {
        states.put(key, new State());
    }

    public synchronized void onLandscape(String key) {
        state(key).landscape = true;
    }

    public synchronized void onPortrait(String key) {
        state(key).landscape = false;
    }

    public synchronized void onModuleShown(String key) {
        state(key).scrolledAway = true;
    }
}
