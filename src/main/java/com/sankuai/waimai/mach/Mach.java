package com.sankuai.waimai.mach;

import android.content.Context;

import com.sankuai.waimai.mach.common.MachEnvironment;

/**
 * Entry of the Mach dynamic-card engine: the context its views are made with.
 */
public class Mach {

    public static Context getContext() {
        return MachEnvironment.getInstance().getContext();
    }
}
