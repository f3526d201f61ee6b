package com.meituan.met.mercury.load.repository;

import androidx.annotation.NonNull;

import com.meituan.met.mercury.load.bean.ResourceNameVersion;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.EventListener2;
import com.meituan.met.mercury.load.core.LoadCallback;

import java.util.List;

/**
 * A request to load dynamic resources: how urgently its source asks, where they come from, the
 * load's parameters, and who hears of its outcome and stages.
 */
public abstract class BaseLoadRequest {
    private final DDLoadParams.SrcUrgency srcUrgency;
    private final DDLoadStrategy strategy;
    private final DDLoadParams params;
    private final LoadCallback callback;
    private final EventListener2 eventListener;
    /** The business the resources are loaded for, as its loader sets it. */
    public String business;

    public BaseLoadRequest(String srcUrgency) {
        this(srcUrgency, null, null, null, null);
    }

    public BaseLoadRequest(String srcUrgency, DDLoadStrategy strategy, DDLoadParams params,
                           LoadCallback callback, EventListener2 eventListener) {
        this.srcUrgency = new DDLoadParams.SrcUrgency(srcUrgency);
        this.strategy = strategy;
        this.params = params;
        this.callback = callback;
        this.eventListener = eventListener;
    }

    /** The resources this request asks for. */
    @NonNull
    public abstract List<ResourceNameVersion> getRequestedResourceNameVersion();

    public DDLoadParams.SrcUrgency getSrcUrgency() {
        return srcUrgency;
    }

    public DDLoadStrategy getStrategy() {
        return strategy;
    }

    public DDLoadParams getParams() {
        return params;
    }

    public String getBusiness() {
        return business;
    }

    public EventListener2 getEventListener() {
        return eventListener;
    }
}
