package com.meituan.retail.c.android.newhome.componentsb.titlebar;

import com.meituan.retail.c.android.newhome.componentsb.atomsphere.AtmosphereListener;
import com.meituan.retail.c.android.poi.PoiManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the chosen store's atmosphere for page B's title bar and hands it to the bar. Without one
 * (or on a failed load) the bar keeps its own style.
 */
public class AtmospherePresenter {
    private final AtmosphereListener listener;
    private final TitleBarHelper helper;
    private Subscription request;

    public AtmospherePresenter(AtmosphereListener listener, TitleBarHelper helper) {
        this.listener = listener;
        this.helper = helper;
    }

    public void bind() {
        unbind();
        request = helper.loadAtmosphere(PoiManager.getInstance().getPoiId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (data != null) {
                        listener.applyAtmosphere(data);
                    }
                }, error -> { });
    }

    public void unbind() {
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
    }
}
