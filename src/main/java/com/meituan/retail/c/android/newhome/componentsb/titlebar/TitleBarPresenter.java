package com.meituan.retail.c.android.newhome.componentsb.titlebar;

import com.meituan.retail.c.android.poi.model.PoiInfo;

/** Page B's store choice under the title bar. */
public class TitleBarPresenter {

    /** Told of the store chosen in the list (with its place in it) and of the list opening or closing. */
    public interface Listener {
        void onPoiSelected(PoiInfo poiInfo, Integer index);

        void onPopStateChanged(boolean enable);
    }
}
