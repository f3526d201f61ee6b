package com.meituan.retail.c.android.newhome.componentsb.atomsphere;

/**
 * What page B's modules ask of the page's atmosphere presenter: the atmosphere for their key, once
 * their own data is bound or ready to take it.
 */
public interface AtmospherePresenter2 {
    void requestAtmosphere(String key);

    void notifyComponentReady(String key);
}
