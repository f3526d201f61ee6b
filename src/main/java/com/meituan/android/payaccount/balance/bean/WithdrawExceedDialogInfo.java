package com.meituan.android.payaccount.balance.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * The dialog the server asks for when a withdrawal passes the amount the user may withdraw: its
 * title and message, its buttons (name and link), a highlighted line with a link, and where the
 * user came from, for the reports.
 */
@JsonBean
public class WithdrawExceedDialogInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String message;
    private List<Button> buttons;
    private HighlightedMsg highlightedMsg;
    private String from;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public HighlightedMsg getHighlightedMsg() {
        return highlightedMsg;
    }

    public String getFrom() {
        return from;
    }

    /** One button of the dialog: its name and the page it opens. */
    @JsonBean
    public static class Button implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String link;

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }
    }

    /** The highlighted part of the message and the page it opens. */
    @JsonBean
    public static class HighlightedMsg implements Serializable {
        private static final long serialVersionUID = 1L;

        private String text;
        private String link;

        public String getText() {
            return text;
        }

        public String getLink() {
            return link;
        }
    }
}
