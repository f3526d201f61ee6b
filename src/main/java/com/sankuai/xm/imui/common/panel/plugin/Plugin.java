package com.sankuai.xm.imui.common.panel.plugin;

import com.sankuai.xm.imui.common.model.MenuModel;

/** A send-panel plug-in that offers a menu. */
public interface Plugin {
    MenuModel getMenus();
}
