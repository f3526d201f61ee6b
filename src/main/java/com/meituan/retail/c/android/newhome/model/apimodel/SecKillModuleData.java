package com.meituan.retail.c.android.newhome.model.apimodel;

import com.meituan.retail.c.android.model.style.Style;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** The home's flash-sale module (page A's name; {@link SecKillModuleInfo} is page B's): whether it shows, its title and link, its goods and countdown. */
public class SecKillModuleData implements Serializable {
    public boolean show;
    public String title;
    public String jumpProtocol;
    public List<SecKillGoodsItem> secKillGoodsItems;
    public Map<String, Style> styleMap;
    public int type;
    public String timeText;
    /** For a running section (type 1), the milliseconds left. */
    public long remainingTime;
}
