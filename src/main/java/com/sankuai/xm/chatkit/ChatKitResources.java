package com.sankuai.xm.chatkit;

/**
 * Names of the chat kit's resources that its views read through this class, grouped the way their
 * callers name them. Each constant is the chat kit R value of the same name.
 */
public final class ChatKitResources {

    private ChatKitResources() {
    }

    public static final class ColorRes2 {
        private ColorRes2() {
        }

        public static final int xmui_blue = R.color.xmui_blue;
        public static final int xmui_white = R.color.xmui_white;
    }

    public static final class DimenResources {
        private DimenResources() {
        }

        public static final int xmui_submenu_margin = R.dimen.xmui_submenu_margin;
    }

    public static final class DrawableRes2 {
        private DrawableRes2() {
        }

        public static final int xmui_bg_submenu_center = R.drawable.xmui_bg_submenu_center;
        public static final int xmui_bg_submenu_left = R.drawable.xmui_bg_submenu_left;
        public static final int xmui_bg_submenu_right = R.drawable.xmui_bg_submenu_right;
        public static final int xmui_ic_arrow_down = R.drawable.xmui_ic_arrow_down;
        public static final int xmui_ic_arrow_up = R.drawable.xmui_ic_arrow_up;
    }

    public static final class IdResources {
        private IdResources() {
        }

        public static final int arrow = R.id.arrow;
        public static final int submenu_items = R.id.submenu_items;
        public static final int text = R.id.text;
    }

    public static final class LayoutResources {
        private LayoutResources() {
        }

        public static final int xmui_menu_item = R.layout.xmui_menu_item;
        public static final int xmui_submenu_item = R.layout.xmui_submenu_item;
        public static final int xmui_submenu_layout = R.layout.xmui_submenu_layout;
    }

    public static final class StyleResources {
        private StyleResources() {
        }

        public static final int xmui_DialogAnim = R.style.xmui_DialogAnim;
    }
}
