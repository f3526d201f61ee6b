package com.dianping.agentsdk.sectionrecycler.section;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A section adapter whose rows are shown in cell view holders.
 */
public abstract class SectionAdapterBase extends SectionAdapter<SectionAdapterBase.CellViewHolder> {

    /**
     * The holder of one cell's view.
     */
    public static class CellViewHolder extends RecyclerView.ViewHolder {
        public CellViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
