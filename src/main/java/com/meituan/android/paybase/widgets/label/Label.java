package com.meituan.android.paybase.widgets.label;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * A discount label the pay pages show beside a pay method: the base of the combined labels, with
 * the text it shows.
 */
@JsonBean
public class Label implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;

    public String getContent() {
        return content;
    }
}
