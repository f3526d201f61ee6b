// Stand-in for the Alita on-device rule engine (the maker's engine, not rebuilt): an intention the rules raise, with its parameters.
package com.sankuai.waimai.alita.core.intention;

import java.util.HashMap;
import java.util.Map;

public final class AlitaIntention {
    private final Map<String, Object> params;

    public AlitaIntention(Map<String, Object> params) {
        this.params = params == null ? new HashMap<>() : params;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
