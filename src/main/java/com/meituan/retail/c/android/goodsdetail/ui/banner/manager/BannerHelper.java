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
        boolean paused;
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

    /** The new goods-detail page's names for getBannerKey, onShow and onHide. */
    public String createPageKey() {
        return getBannerKey();
    }

    public void onBannerVisible(String key) {
        onShow(key);
    }

    public void onBannerInvisible(String key) {
        onHide(key);
    }

    /** The banner stops turning while a panel covers the page or the page is away. */
    public synchronized void pause(String key) {
        state(key).paused = true;
    }

    public synchronized void resume(String key) {
        state(key).paused = false;
    }

    /** The page of that key is gone (or shows another sku): its banner's state is dropped. */
    public synchronized void release(String key) {
        states.remove(key);
    }
}
