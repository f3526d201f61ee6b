package com.meituan.msi.defaultcontext;

import com.meituan.msi.context.ApiSampleContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The sample rates a container gives its APIs, keyed "scope.name", out of 10000. */
public class DefaultApiSampleContext implements ApiSampleContext {
    public final Map<String, Integer> sampleRates = new ConcurrentHashMap<>();

    @Override
    public int getSampleRate(String scope, String name) {
        Integer rate = sampleRates.get(scope + "." + name);
        return rate == null ? -1 : rate;
    }
}
