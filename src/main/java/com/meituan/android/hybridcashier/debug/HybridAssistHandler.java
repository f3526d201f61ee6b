/*
 * Debug-kit assist handler that, when constructed, subscribes to HybridConfigManager parse events.
 * It shows each parsed result as a message after a success label.
 */
package com.meituan.android.hybridcashier.debug;

import com.meituan.android.hybridcashier.config.HybridConfigManager;
import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paydebugkit.serivce.AssistHandler;

public class HybridAssistHandler extends AssistHandler {

    static {
        PaladinResources.register("c3fa32e4e60cf1cc45b07ce126d4f590");
    }

    public HybridAssistHandler() {
        super();
        HybridConfigManager.getInstance().addParseListener(s -> showMessage("Hybrid成功解析:" + s));
    }

}
