package com.meituan.android.singleton;

import android.content.Context;

import com.sankuai.meituan.city.CityController;

import dianping.com.nvlinker.AppContextProvider;

/**
 * The process's one city controller, made on first use from the app context the host registered
 * with the network libraries (NvLinkerTask at start-up), else the running application.
 */
public final class CitySingleton {
    private static volatile CityController instance;

    private CitySingleton() {
    }

    public static CityController getInstance() {
        if (instance == null) {
            synchronized (CitySingleton.class) {
                if (instance == null) {
                    Context context = AppContextProvider.getContext();
                    if (context == null) {
                        context = currentApplication();
                    }
                    instance = new CityController(context);
                }
            }
        }
        return instance;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no app context yet", e);
        }
    }
}
