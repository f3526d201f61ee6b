/*
 * Process-wide singleton that records which business names have turned DB cache mode off and keeps
 * their count next to the name set. Creation uses double-checked locking on a volatile field, so
 * only the Context from the first getInstance call is kept.
 */
package com.meituan.android.common.locate.strategy;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GearsCacheStrategy {

    private static volatile GearsCacheStrategy mGearsCacheStrategy;
    private int mNoUseDBModeCount = 0;
    private Map<String, Boolean> mNoUseDBModeMap = new ConcurrentHashMap<>();
    private Context mContext;

    private GearsCacheStrategy(Context context) {
        mContext = context;
    }

    public static GearsCacheStrategy getInstance(Context context) {
        if (mGearsCacheStrategy == null) {
            synchronized (GearsCacheStrategy.class) {
                if (mGearsCacheStrategy == null) {
                    mGearsCacheStrategy = new GearsCacheStrategy(context);
                }
            }
        }
        return mGearsCacheStrategy;
    }

    // Tracks the businesses that currently disable the DB cache mode
    public synchronized void setNoUseDBMode(String bizName, boolean disableDBMode) {
        if (disableDBMode) {
            mNoUseDBModeMap.put(bizName, true);
        } else {
            mNoUseDBModeMap.remove(bizName);
        }

        // The count is recomputed from the map size under the method lock, so a repeated disable
        // for the same name never counts twice and re-enabling an unknown name leaves the count
        // unchanged.
        mNoUseDBModeCount = mNoUseDBModeMap.size();
    }

    private GearsCacheStrategy() {
    }

}
