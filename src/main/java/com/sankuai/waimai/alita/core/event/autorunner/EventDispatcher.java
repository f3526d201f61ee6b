package com.sankuai.waimai.alita.core.event.autorunner;

import com.sankuai.waimai.alita.core.event.AlitaEvent;

/** Where an auto-run bundle's events go, in order: the bundle's own runner. */
public interface EventDispatcher {
    String getBundleId();

    void dispatch(AlitaEvent event);
}
