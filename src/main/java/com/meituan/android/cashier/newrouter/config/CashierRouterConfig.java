package com.meituan.android.cashier.newrouter.config;

import java.util.List;

/**
 * The cashier router's remote switches (Horn key new_router_config).
 */
public interface CashierRouterConfig {

    boolean isRulesEngineEnabled();

    List<String> getSupportedPages();

    boolean isPreDisplayEnabled();

    boolean isNewRouterEnabled();
}
