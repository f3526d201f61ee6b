package com.meituan.retail.c.android.category.components.label;

import com.meituan.retail.c.android.category.label.LabelGoodsFragment;

import java.util.HashMap;
import java.util.Map;

/** The label page's content as the newer label page shows it; a cart click reports its label. */
public class LabelGoodsListFragment extends LabelGoodsFragment {

    public static LabelGoodsListFragment newInstance(long labelId) {
        return withLabel(new LabelGoodsListFragment(), labelId);
    }

    /** What a cart click on this page reports: the label and its name (empty until it has loaded). */
    public Map<String, Object> getReportData() {
        Map<String, Object> data = new HashMap<>();
        data.put("label_id", labelId);
        data.put("label_name", labelName());
        return data;
    }
}
