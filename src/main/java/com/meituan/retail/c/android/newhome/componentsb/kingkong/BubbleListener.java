package com.meituan.retail.c.android.newhome.componentsb.kingkong;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One row of category icons shows one bubble at a time: of its bubbles the one of highest priority,
 * the newest among equals. A clicked bubble goes away and is not shown again.
 */
public class BubbleListener {
    private final List<BubbleItem> bubbles = new ArrayList<>();
    private final Set<String> clickedIds = new HashSet<>();

    public void onBubbleShown(BubbleItem item) {
        if (clickedIds.contains(item.getBubbleId())) {
            item.hide();
            return;
        }
        bubbles.remove(item);
        bubbles.add(item);
        showBest();
    }

    public void onBubbleClicked(BubbleItem item) {
        clickedIds.add(item.getBubbleId());
        bubbles.remove(item);
        item.hide();
        showBest();
    }

    /** Forgets the row's bubbles, as its icons are bound again. */
    public void reset() {
        bubbles.clear();
    }

    private void showBest() {
        BubbleItem best = null;
        for (BubbleItem item : bubbles) {
            if (best == null || item.getPriority() > best.getPriority()
                    || item.getPriority() == best.getPriority() && item.getUpdateTime() > best.getUpdateTime()) {
                best = item;
            }
        }
        for (BubbleItem item : bubbles) {
            if (item == best) {
                item.show();
            } else {
                item.hide();
            }
        }
    }
}
