package com.sankuai.xm.imui.common.model;

import java.util.ArrayList;
import java.util.List;

/** A public account's menu: its top-level items and who hears their clicks. */
public class MenuModel {
    private final List<MenuItemData> items = new ArrayList<>();
    private MenuClickListener listener;

    /** Hears a click on a menu item. */
    public interface MenuClickListener {
        void onMenuItemClick(MenuItemData item);
    }

    public void addItem(MenuItemData item) {
        items.add(item);
    }

    public List<MenuItemData> getItems() {
        return items;
    }

    public MenuClickListener getListener() {
        return listener;
    }

    public void setListener(MenuClickListener listener) {
        this.listener = listener;
    }

    /**
     * One menu item: its type ("view" opens its value as a link, "menu" holds sub items, others
     * are sent to the server), its name and value, and where it stands in the menu.
     */
    public static class MenuItemData {
        private String type;
        private String name;
        private Object value;
        private MenuItemData parent;
        private MenuModel menu;
        private List<MenuItemData> subItems;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public MenuItemData getParent() {
            return parent;
        }

        public void setParent(MenuItemData parent) {
            this.parent = parent;
        }

        public void setMenu(MenuModel menu) {
            this.menu = menu;
        }

        public List<MenuItemData> getSubItems() {
            return subItems;
        }

        public void addSubItem(MenuItemData item) {
            if (subItems == null) {
                subItems = new ArrayList<>();
            }
            subItems.add(item);
        }
    }
}
