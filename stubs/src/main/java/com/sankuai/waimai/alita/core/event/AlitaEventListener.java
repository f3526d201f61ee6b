// Stand-in for the Alita on-device rule engine (the maker's engine, not rebuilt): receives the events of one key.
package com.sankuai.waimai.alita.core.event;

public interface AlitaEventListener {
    void onEvent(AlitaEvent event);
}
