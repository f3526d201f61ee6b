/*
 * Supplies the MRN listener registry with a new list holding a single new PrefetchEventListener on
 * each getListeners call; getListenerMap returns null, so no keyed listeners are supplied here.
 */
package com.dianping.prenetwork.interceptors;

import android.support.annotation.Keep;

import com.meituan.android.mrn.event.IMRNListenerRegister;
import com.meituan.android.mrn.utils.event.MRNEventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

@Keep
public class PrefetchBundleListeners implements IMRNListenerRegister {

    @Override
    public Collection<MRNEventListener> getListeners() {
        List<MRNEventListener> listeners = new ArrayList<>();
        listeners.add(new PrefetchEventListener());
        return listeners;
    }

    @Override
    public Map<String, Object> getListenerMap() {
        return null;
    }
}
