package com.meituan.retail.c.android.model.search;

import java.io.Serializable;

/** The search box's default tip: the text it shows. */
public class SearchTips implements Serializable {
    public String showText;
}
