/*
 * Wraps a section adapter so that each newly created item view is handed to the page container of
 * an ItemViewContainerFeature, when the feature has a container and is enabled.
 */
package com.dianping.agentsdk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dianping.agentsdk.sectionrecycler.section.SectionAdapterBase.CellViewHolder;
import com.dianping.agentsdk.sectionrecycler.section.SectionRecyclerAdapter;
import com.dianping.shield.component.widgets.container.CommonPageContainer;
import com.dianping.shield.feature.ItemViewContainerFeature;

public final class PageContainerAdapter extends DelegatingSectionAdapter<ItemViewContainerFeature> {


    public PageContainerAdapter(@NonNull Context context, @NonNull SectionRecyclerAdapter sectionAdapter, ItemViewContainerFeature extraInfo) {
        super(context, sectionAdapter, extraInfo);
    }

    @Override
    public final CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The delegate's holder is created first and returned unchanged; the container only
        // receives its item view.
        CellViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (extraInfo != null && extraInfo.getContainer() != null) {
            resolveViewType(viewType);
            // The cast below throws ClassCastException if the container is not a
            // CommonPageContainer.
            if (extraInfo.isEnabled() && viewHolder != null && viewHolder.itemView != null) {
                ((CommonPageContainer) extraInfo.getContainer()).onItemViewCreated(viewHolder.itemView);
            }
        }
        return viewHolder;
    }
}
