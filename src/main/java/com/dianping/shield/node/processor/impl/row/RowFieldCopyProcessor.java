package com.dianping.shield.node.processor.impl.row;

import com.dianping.agentsdk.framework.ViewUtils;
import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.useritem.RowItem;

import org.jetbrains.annotations.NotNull;

/**
 * Copies row fields from the item and resets the status info to the default on every call.
 */
final public class RowFieldCopyProcessor extends RowItemProcessor {
    @Override
    public final void processRow(@NotNull RowItem item, @NotNull ShieldRow row) {
        row.setRowItem(item);
        row.divider = item.divider;
        // The row takes its own copy, so the item keeps its dp values when it is processed again.
        row.cardConfig = item.cardConfig != null ? item.cardConfig.clone() : null;
        if (row.cardConfig != null) {
            float cardTopMargin = row.cardConfig.cardTopMargin;
            row.cardConfig.cardTopMargin = Integer.valueOf(ViewUtils.dip2px(getContext(), cardTopMargin));
        }
        if (row.cardConfig != null) {
            Integer cardBottomMargin;
            // Here row.cardConfig is a copy of item.cardConfig, so this check passes whenever the
            // outer one does.
            if (item.cardConfig != null) {
                float margin = item.cardConfig.cardBottomMargin;
                cardBottomMargin = ViewUtils.dip2px(getContext(), margin);
            } else {
                cardBottomMargin = null;
            }
            row.cardConfig.cardBottomMargin = cardBottomMargin;
        }

        row.visible = item.visible;
        row.enabled = item.enabled;

        row.setTopInfo(item.topInfo);
        row.setBottomInfo(item.bottomInfo);
        row.setCellItems(item.cellItems);
        row.setStatusInfo(getDefaultStatusInfo());

    }
}
