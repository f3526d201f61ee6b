package com.meituan.android.cashier.common;

import android.content.Context;

import com.meituan.android.common.horn.Horn;

import java.util.Map;

/**
 * Keeps the cashier's arrange config, the Horn key "cashier_arrange", as its last good value.
 */
public final class ArrangeManager {
    private static volatile ArrangeManager instance;

    /** Replaced whole under the class lock by ArrangeHornCallback; null until a config arrives. */
    public Map arrangeConfig;

    public static ArrangeManager getInstance() {
        if (instance == null) {
            synchronized (ArrangeManager.class) {
                if (instance == null) {
                    instance = new ArrangeManager();
                }
            }
        }
        return instance;
    }

    public void registerHorn(Context context) {
        Horn.register("cashier_arrange", new ArrangeHornCallback(this));
    }

}
