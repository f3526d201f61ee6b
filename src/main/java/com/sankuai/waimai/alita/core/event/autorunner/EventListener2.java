/*
 * Single-method contract for receiving an AlitaEvent, implemented by EventAutoRunner.
 */
package com.sankuai.waimai.alita.core.event.autorunner;

import com.sankuai.waimai.alita.core.event.AlitaEvent;

public interface EventListener2 {
    void dispatch(AlitaEvent event);
}
