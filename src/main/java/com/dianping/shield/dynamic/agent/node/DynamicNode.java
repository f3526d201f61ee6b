package com.dianping.shield.dynamic.agent.node;

import com.dianping.shield.dynamic.items.rowitems.tab.DynamicTabModuleRowItem;
import com.dianping.shield.dynamic.model.DynamicModel;
import com.dianping.shield.dynamic.protocols.PicassoViewItemFinder;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public interface DynamicNode<T extends DynamicModel> extends PicassoViewItemFinder {

    void refresh();

    @Nullable
    String getId();

    /**
     * The cast throws ClassCastException unless node is a DynamicTabModuleRowItem. The
     * defaultsMask and handler arguments are ignored.
     */
    public static final class Helper {
        // Forwards to the row item's update with index and change count
        public static void update(DynamicNode node, DynamicModel model, ArrayList nodeInfoList, Integer index, Integer changeCount, int defaultsMask, Object handler) {
            ((DynamicTabModuleRowItem) node).update(model, nodeInfoList, index, changeCount);
        }
    }
}
