package com.meituan.retail.c.android.newhome.model.apimodel;

import com.meituan.retail.c.android.model.style.ClickText;

import java.io.Serializable;
import java.util.List;

/** The home's "often bought" row: goods names between a prefix and a suffix, and its link. */
public class OftenBuyData implements Serializable {
    public List<String> text;
    public String textPrefix;
    public String textSuffix;
    public ClickText clickText;
}
