/*
 * Subclass of the debug kit's InfoHandler that adds nothing beyond registering a resource key when
 * the class loads.
 */
package com.meituan.android.hybridcashier.debug;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paydebugkit.serivce.InfoHandler;

public class HybridInfoHandler extends InfoHandler {
    static {
        PaladinResources.register("ff6f4d0aae90b908468454a33ada868b");
    }
}
