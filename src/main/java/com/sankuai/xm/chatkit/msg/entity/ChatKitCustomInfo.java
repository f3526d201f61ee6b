/*
 * Holds a custom chat message as plain public fields: content, tip, title, url and sourceId, plus
 * an Extention whose CustomEntity carries an integer type, a double version, one link (name and
 * link) and a list of button label and action pairs. There is no logic or validation here.
 */
package com.sankuai.xm.chatkit.msg.entity;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatKitCustomInfo {
    public static ChangeQuickRedirect quickRedirect;
    public String content;
    public String tip;
    public String title;
    public String url;
    public Extention extention;
    public String sourceId;

    /**
     * The nested classes implement Serializable but the outer ChatKitCustomInfo does not, so only
     * the Extention subtree can be serialized on its own; the static quickRedirect fields are not
     * part of any serialized state.
     */
    public static class Extention implements Serializable {
        public static ChangeQuickRedirect quickRedirect;
        public CustomEntity custom;

        public static class CustomEntity implements  Serializable {
            public static ChangeQuickRedirect quickRedirect;
            public int type;
            public ClinkEntity clink;
            public ArrayList<ButtonsEntity> buttons;

            public double version;

            public static class ClinkEntity implements  Serializable {
                public static ChangeQuickRedirect quickRedirect;
                public String name;
                public String link;
            }

            public static class ButtonsEntity implements  Serializable {
                public static ChangeQuickRedirect quickRedirect;
                public String button;
                public String action;
            }
        }
    }
}
