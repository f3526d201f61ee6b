/*
 * Re-exports the chat kit's resource ids as static fields in nested holder classes, one per
 * resource type: colours, dimensions, drawables, view ids, layouts and a style. Views such as
 * BaseMsgView read these fields instead of R, for instance inflating
 * LayoutResources.xmui_chatmsg_base and finding its name, status and content views through
 * IdResources. None of the classes can be instantiated; they only hold fields. Renaming or
 * removing a resource means changing both the R reference here and every caller of the field.
 */
package com.sankuai.xm.chatkit;

/**
 * Names of the chat kit's resources that its views read through this class, grouped the way their
 * callers name them. Each constant is the chat kit R value of the same name.
 */
public final class ChatKitResources {

    /**
     * Private so the holder is never instantiated; each nested class follows the same pattern.
     */
    private ChatKitResources() {
    }

    /**
     * Colour resource ids; callers resolve them to colour values themselves, since these fields
     * are ids and not ARGB colours.
     */
    public static final class ColorRes2 {
        private ColorRes2() {
        }

        public static final int xmui_chat_msg_custom_shape_border_color_left = R.color.xmui_chat_msg_custom_shape_border_color_left;
        public static final int xmui_chat_msg_custom_shape_border_color_right = R.color.xmui_chat_msg_custom_shape_border_color_right;
        public static final int xmui_blue = R.color.xmui_blue;
        public static final int xmui_in_link_message_color = R.color.xmui_in_link_message_color;
        public static final int xmui_out_link_message_color = R.color.xmui_out_link_message_color;
        public static final int xmui_white = R.color.xmui_white;
    }

    /**
     * Dimension resource ids that callers convert to pixels, as BaseMsgView.updatePadding does
     * with getDimensionPixelOffset for the padding it applies on all four sides.
     */
    public static final class DimenResources {
        private DimenResources() {
        }

        public static final int xmui_chat_msg_content_padding = R.dimen.xmui_chat_msg_content_padding;
        public static final int xmui_chat_msg_custom_shape_border_width = R.dimen.xmui_chat_msg_custom_shape_border_width;
        public static final int xmui_chat_msg_custom_shape_corner_radius = R.dimen.xmui_chat_msg_custom_shape_corner_radius;
        public static final int xmui_submenu_margin = R.dimen.xmui_submenu_margin;
    }

    /**
     * Drawable resource ids only; no drawable is loaded here.
     */
    public static final class DrawableRes2 {
        private DrawableRes2() {
        }

        public static final int xm_sdk_img_no_exist = R.drawable.xm_sdk_img_no_exist;
        public static final int xmui_ic_link_default_big = R.drawable.xmui_ic_link_default_big;
        public static final int xmui_ic_link_default_small = R.drawable.xmui_ic_link_default_small;
        public static final int xmui_selector_chat_file_msg_bg_left = R.drawable.xmui_selector_chat_file_msg_bg_left;
        public static final int xmui_selector_chat_file_msg_bg_right = R.drawable.xmui_selector_chat_file_msg_bg_right;
        public static final int xmui_selector_chat_link_bg_pub = R.drawable.xmui_selector_chat_link_bg_pub;
        public static final int xmui_selector_lucky_money_bg_left_default = R.drawable.xmui_selector_lucky_money_bg_left_default;
        public static final int xmui_selector_lucky_money_bg_right_default = R.drawable.xmui_selector_lucky_money_bg_right_default;
        public static final int xmui_bg_submenu_center = R.drawable.xmui_bg_submenu_center;
        public static final int xmui_bg_submenu_left = R.drawable.xmui_bg_submenu_left;
        public static final int xmui_bg_submenu_right = R.drawable.xmui_bg_submenu_right;
        public static final int xmui_ic_arrow_down = R.drawable.xmui_ic_arrow_down;
        public static final int xmui_ic_arrow_up = R.drawable.xmui_ic_arrow_up;
    }

    /**
     * View ids looked up with findViewById in inflated layouts; an id resolves only inside a
     * layout that declares it, and findViewById returns null elsewhere.
     */
    public static final class IdResources {
        private IdResources() {
        }

        public static final int progress_chat_video_download = R.id.progress_chat_video_download;
        /**
         * findViewById returns the first matching view in the tree it searches, so ids with
         * generic names like title, text and arrow should be looked up from the specific inflated
         * view.
         */
        public static final int title = R.id.title;
        /**
         * BaseMsgView casts this view to ViewGroup and inflates the row's content layout into it.
         */
        public static final int xmui_chat_msg_content = R.id.xmui_chat_msg_content;
        public static final int xmui_img_multi_item = R.id.xmui_img_multi_item;
        public static final int xmui_iv_chat_file_pic = R.id.xmui_iv_chat_file_pic;
        public static final int xmui_iv_chat_video_icon = R.id.xmui_iv_chat_video_icon;
        public static final int xmui_iv_chat_video_screenshot = R.id.xmui_iv_chat_video_screenshot;
        public static final int xmui_ll_multi_richcard = R.id.xmui_ll_multi_richcard;
        public static final int xmui_rl_chat_video_bottom_bar = R.id.xmui_rl_chat_video_bottom_bar;
        public static final int xmui_rl_chat_video_screenshot = R.id.xmui_rl_chat_video_screenshot;
        public static final int xmui_rl_chat_video_surface = R.id.xmui_rl_chat_video_surface;
        public static final int xmui_surface_chat_video = R.id.xmui_surface_chat_video;
        public static final int xmui_surface_chat_video_img = R.id.xmui_surface_chat_video_img;
        public static final int xmui_tv_chat_file_name = R.id.xmui_tv_chat_file_name;
        public static final int xmui_tv_chat_file_size = R.id.xmui_tv_chat_file_size;
        public static final int xmui_tv_chat_lucky_money_greetings = R.id.xmui_tv_chat_lucky_money_greetings;
        /**
         * BaseMsgView casts the name and status views to TextView and shows the name only for
         * style 0 and the status only for other styles.
         */
        public static final int xmui_tv_chat_msg_name = R.id.xmui_tv_chat_msg_name;
        public static final int xmui_tv_chat_msg_status = R.id.xmui_tv_chat_msg_status;
        public static final int xmui_tv_chat_video_dur = R.id.xmui_tv_chat_video_dur;
        public static final int xmui_tv_chat_video_size = R.id.xmui_tv_chat_video_size;
        public static final int arrow = R.id.arrow;
        public static final int submenu_items = R.id.submenu_items;
        public static final int text = R.id.text;
    }

    /**
     * Layout resource ids for LayoutInflater; each layout must declare the view ids its callers
     * look up.
     */
    public static final class LayoutResources {
        private LayoutResources() {
        }

        public static final int xmui_chat_long_text_content = R.layout.xmui_chat_long_text_content;
        /**
         * BaseMsgView inflates this frame into itself with attachToRoot true. A frame without the
         * content container id leaves container null, and initBaseLayout then throws when it adds
         * a content view.
         */
        public static final int xmui_chatmsg_base = R.layout.xmui_chatmsg_base;
        public static final int xmui_chatmsg_event = R.layout.xmui_chatmsg_event;
        public static final int xmui_chatmsg_file_content = R.layout.xmui_chatmsg_file_content;
        public static final int xmui_chatmsg_lucky_money_content = R.layout.xmui_chatmsg_lucky_money_content;
        public static final int xmui_chatmsg_multi_link_pub = R.layout.xmui_chatmsg_multi_link_pub;
        public static final int xmui_chatmsg_multi_richcard_head = R.layout.xmui_chatmsg_multi_richcard_head;
        public static final int xmui_chatmsg_multi_richcard_item = R.layout.xmui_chatmsg_multi_richcard_item;
        public static final int xmui_chatmsg_single_link_pub = R.layout.xmui_chatmsg_single_link_pub;
        public static final int xmui_chatmsg_video_content = R.layout.xmui_chatmsg_video_content;
        public static final int xmui_menu_item = R.layout.xmui_menu_item;
        public static final int xmui_submenu_item = R.layout.xmui_submenu_item;
        public static final int xmui_submenu_layout = R.layout.xmui_submenu_layout;
    }

    /**
     * Style resource ids; only one style is exposed.
     */
    public static final class StyleResources {
        private StyleResources() {
        }

        public static final int xmui_DialogAnim = R.style.xmui_DialogAnim;
    }
}
