/*
 * Subclass of the debug kit's ConfigHandler that adds nothing beyond registering a resource key
 * when the class loads.
 */
package com.meituan.android.hybridcashier.debug;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paydebugkit.serivce.ConfigHandler;

public class HybridHornConfigHandler extends ConfigHandler {
    static {
        PaladinResources.register("a44fe18aec33f33b5d73b8d3245017db");
    }
}
