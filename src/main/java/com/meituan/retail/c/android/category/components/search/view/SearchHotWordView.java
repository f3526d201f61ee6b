package com.meituan.retail.c.android.category.components.search.view;

import android.content.Context;
import android.widget.TextView;

import com.meituan.retail.c.android.category.model.SearchHotWord;
import com.meituan.retail.c.android.model.style.Style;

import java.util.Map;

/**
 * One hot search word: its show text, or its search text when it has none. A search started from
 * it is marked as coming from the hot words.
 */
public class SearchHotWordView extends TextView {

    public SearchHotWordView(Context context) {
        super(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setBackgroundColor(0xFFF2F2F2);
        setTextColor(0xFF333333);
    }

    public void bind(SearchHotWord word, Map<String, Style> styleMap) {
        setText(word.showText == null || word.showText.isEmpty() ? word.searchTextV2 : word.showText);
    }

    public String getFromParam() {
        return "hot";
    }
}
