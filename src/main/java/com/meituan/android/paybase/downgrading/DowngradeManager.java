package com.meituan.android.paybase.downgrading;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.horn.Horn;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The finance feature switches: the Horn config "finance" holds a list of named downgrade
 * strategies.
 */
public final class DowngradeManager {

    public static final DowngradeManager INSTANCE = new DowngradeManager();

    public static volatile DowngradeManager instance = INSTANCE;

    public static final Type listType = new TypeToken<ArrayList<Downgrading>>() {
    }.getType();

    public final HashMap<String, Downgrading> downgradingMap = new HashMap<>();

    public final ConcurrentLinkedQueue<DowngradingListener> listeners = new ConcurrentLinkedQueue<>();

    private boolean registered;

    public static DowngradeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the config once; later calls do nothing.
     */
    public synchronized void init(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        Horn.register("finance", new FinanceConfigCallback(this));
    }

    /**
     * The strategy of the named switch, or null when the config doesn't name it.
     */
    public synchronized String getStrategy(String name) {
        Downgrading downgrading = downgradingMap.get(name);
        return downgrading == null ? null : downgrading.getStrategy();
    }
}
