package com.dianping.shield.dynamic.items.rowitems.tab;

import com.dianping.shield.dynamic.agent.node.DynamicNode;
import com.dianping.shield.dynamic.model.DynamicModel;
import com.dianping.shield.dynamic.protocols.ViewItemProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

/**
 * The row of a dynamic tab module: the model it shows and the view items of its tabs.
 */
public class DynamicTabModuleRowItem implements DynamicNode<DynamicModel> {
    @Nullable
    public DynamicModel model;
    @NotNull
    public final ArrayList<Object> nodeInfos = new ArrayList<>();
    @Nullable
    public String id;

    /**
     * Takes the new model and the tabs' items; null keeps what the row holds. index and
     * changeCount name the changed tabs; the whole list is taken either way.
     */
    public void update(@Nullable DynamicModel model, @Nullable ArrayList<?> nodeInfoList, @Nullable Integer index, @Nullable Integer changeCount) {
        if (model != null) {
            this.model = model;
        }
        if (nodeInfoList != null) {
            nodeInfos.clear();
            nodeInfos.addAll(nodeInfoList);
        }
    }

    @Override
    public void refresh() {
        if (model != null) {
            model.notifyChanged();
        }
    }

    @Nullable
    @Override
    public String getId() {
        return id;
    }

    /**
     * The tab whose view item carries the identifier as its view key.
     */
    @Nullable
    @Override
    public ViewItemProvider findPicassoViewItemByIdentifier(@NotNull String identifier) {
        for (Object info : nodeInfos) {
            if (info instanceof ViewItemProvider) {
                ViewItemProvider provider = (ViewItemProvider) info;
                com.dianping.shield.dynamic.objects.DynamicModel item = provider.getViewItem();
                if (item != null && identifier.equals(item.viewKey)) {
                    return provider;
                }
            }
        }
        return null;
    }
}
