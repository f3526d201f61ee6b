/*
 * Read-only bean held by Help.FactorExtend. The dialog's behaviour comes entirely from its button
 * list.
 */
package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * A dialog the server describes: its title, text and buttons.
 */
@JsonBean
public class DisplayDialog implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private List<ActionButton> buttons;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the parsed list itself, not a copy. It is null when the key is missing and empty
     * when the server sends an empty array.
     */
    public List<ActionButton> getButtons() {
        return buttons;
    }
}
