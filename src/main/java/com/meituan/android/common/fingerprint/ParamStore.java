/*
 * Wraps one mutable store object whose type depends on how it was built. It is a HashMap or
 * ConcurrentHashMap for the map helpers, a string for execute and getString, or a
 * PhotoSelectorActivity for onClickButton. The map methods return the wrapper or the map so that
 * calls can chain, and get returns a fixed constant string whatever the store holds.
 */
package com.meituan.android.common.fingerprint;

import android.app.Dialog;
import android.text.TextUtils;

import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.identifycardrecognizer.PhotoSelectorActivity;
import com.meituan.android.paybase.dialog.BasePayDialog.OnButtonClickListener;
import com.sankuai.ehcore.horn.HornFlags;
import com.sankuai.eh.component.service.utils.thread.SafeRunnable.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ParamStore implements ValueSupplier, Task, OnButtonClickListener {

    public Object store;

    public static ParamStore instance;

    public ParamStore(Object source) {
        this.store = source;
    }

    public ParamStore() {
    }

    /**
     * Lazily creates one shared instance with a null store; every later call returns that
     * instance.
     */
    public static ParamStore getInstance() {
        if (instance == null) {
            instance = new ParamStore();
        }
        return instance;
    }

    /**
     * Skips an empty or null key and a null value without any error, and needs store to be a
     * HashMap.
     */
    public ParamStore putValue(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            ((HashMap<String, Object>) store).put(key, value);
        }
        return this;
    }

    public HashMap putToMap(String key, Object value) {
        putValue(key, value);
        return (HashMap) store;
    }

    public HashMap asMap() {
        return (HashMap) store;
    }

    public static ParamStore newHashMap() {
        return new ParamStore(new HashMap());
    }

    /**
     * Only 2 yields a HashMap; 4 and every other value yield a ConcurrentHashMap, so putValue's
     * HashMap cast succeeds only after 2.
     */
    public ParamStore(int i) {
        if (i != 2) {
            if (i == 4) {
                this.store = new ConcurrentHashMap();
                return;
            } else {
                this.store = new ConcurrentHashMap();
                return;
            }
        }
        this.store = new HashMap();
    }

    public String getString() {
        return (String) this.store;
    }

    /**
     * Uses constructor 2 so that the HashMap cast in putValue succeeds.
     */
    public static ParamStore ofEntry(String key, Object value) {
        ParamStore map = new ParamStore(2);
        map.putValue(key, value);
        return map;
    }

    @Override
    public Object get() {
        return "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=\n";
    }

    public static Task wrapString(String content) {
        return new ParamStore(content);
    }

    @Override
    public void execute() {
        HornFlags.update((String) store);
    }

    /**
     * A null key is ignored. A null value is accepted by a HashMap store, but a ConcurrentHashMap
     * throws NullPointerException.
     */
    public void putEntry(String key, Object value) {
        if (key != null) ((Map<String, Object>) store).put(key, value);
    }

    /**
     * Returns the removed value, or null for a null key or an absent entry.
     */
    public Object removeEntry(String key) {
        if (key != null) {
            return ((Map<String, Object>) store).remove(key);
        }
        return null;
    }

    @Override
    public void onClickButton(Dialog dialog) {
        ((PhotoSelectorActivity) store).startSelection(((PhotoSelectorActivity) store).selectType,
                ((PhotoSelectorActivity) store).selectSource);
    }

    public void setString(String store) {
        this.store = store;
    }
}
