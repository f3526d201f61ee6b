/*
 * A request whose requested list is always a single entry named allPreset with an empty version.
 */
package com.meituan.met.mercury.load.repository;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.meituan.met.mercury.load.bean.ResourceNameVersion;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.EventListener2;
import com.meituan.met.mercury.load.core.LoadCallback;

import java.util.Collections;
import java.util.List;

/**
 * 只拷贝和预装包中打入的资源，不会发起网络请求
 */
@Keep
public class PresetResourceRequest extends BaseLoadRequest {

    public PresetResourceRequest(String srcUrgency) {
        // Leaves the strategy, params, callback and listener to the superclass's single-argument
        // constructor.
        super(srcUrgency);
    }

    public PresetResourceRequest(String srcUrgency, LoadCallback callback) {
        // Delegates with no event listener and no load params.
        this(srcUrgency, callback, null, null);
    }

    public PresetResourceRequest(String srcUrgency, LoadCallback callback,
                                 EventListener2 eventListener2, DDLoadParams ddLoadParams) {
        // Fixes the strategy to LOCAL_ONLY; callers cannot choose another one through this
        // constructor.
        super(srcUrgency, DDLoadStrategy.LOCAL_ONLY, ddLoadParams, callback, eventListener2);
    }

    @NonNull
    @Override
    public List<ResourceNameVersion> getRequestedResourceNameVersion() {
        // A new singleton list is built on each call and cannot be modified.
        return Collections.singletonList(new ResourceNameVersion("allPreset", ""));
    }
}
