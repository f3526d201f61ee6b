// Plain stand-in for the MachPro dynamic-UI engine's page context (the engine is not rebuilt here): it holds the Android context its components draw in.
package com.sankuai.waimai.machpro.instance;

import android.content.Context;

public class MPContext {

    private final Context context;

    public MPContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
