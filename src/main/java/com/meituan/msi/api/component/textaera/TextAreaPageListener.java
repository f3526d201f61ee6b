package com.meituan.msi.api.component.textaera;

import com.meituan.msi.page.PageListener2;

import java.util.HashMap;
import java.util.Map;

/**
 * What the page keeps for its text areas while the keyboard moves it: per view id, the page height
 * seen by the text area and the text area's offset from the top.
 */
public class TextAreaPageListener implements PageListener2 {
    public final Map<String, Integer> pageHeights = new HashMap<>();
    public final Map<String, Integer> offTops = new HashMap<>();
    /** The text area this listener serves. */
    public String viewId;

    public TextAreaPageListener(String viewId) {
        this.viewId = viewId;
    }

    /** Moves this text area's top offset from offTop by delta px. */
    public void updateOffTop(int offTop, int delta) {
        offTops.put(viewId, offTop + delta);
    }
}
