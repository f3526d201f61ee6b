/*
 * Keeps the display order of the detail page's modules as a list of string keys, where a module's
 * position is its index in the list. The list starts empty, so resetModules must run before
 * positions mean anything; it loads seven keys in a fixed order that differs from the constants'
 * declaration order. removeModule drops one key, and every later module moves up one position.
 */
package com.meituan.retail.c.android.ui.detail;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;
import java.util.List;

public class ModulePositionManager {

    public static final String HEADER = "module_header";
    public static final String SWITCH_SKU_DETAIL = "module_switch_sku_detail";
    public static final String SERVICE_DESC = "module_service_desc";
    public static final String DETAIL = "module_detail";
    public static final String RECOMMEND = "module_recommend";
    public static final String RECOMMEND_COMPONENT = "module_recommend_component";
    public static final String PICASSO = "module_picasso";
    private List<String> modules;

    public ModulePositionManager() {
        modules = new LinkedList<>();
    }

    public int getPosition(String type) {
        // Returns -1 for a key that is not in the list, for example one already removed.
        return modules.indexOf(type);
    }

    public void resetModules() {
        // Clearing first means repeated resets never duplicate keys.
        modules.clear();
        modules.add(ModulePositionManager.HEADER);
        modules.add(ModulePositionManager.SWITCH_SKU_DETAIL);
        modules.add(ModulePositionManager.RECOMMEND_COMPONENT);
        modules.add(ModulePositionManager.PICASSO);
        modules.add(ModulePositionManager.DETAIL);
        modules.add(ModulePositionManager.RECOMMEND);
        modules.add(ModulePositionManager.SERVICE_DESC);
    }

    public void removeModule(@TypeValue String moduleType) {
        // The key must currently be in the list.
        int position = getPosition(moduleType);
        modules.remove(position);
    }

    /**
     * Kept only in source, not in class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeValue {

    }
}
