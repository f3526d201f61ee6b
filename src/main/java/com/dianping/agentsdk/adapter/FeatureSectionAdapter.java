/*
 * Adds layout marker and header/footer hooks around a wrapped section adapter, using a
 * LayoutMarkerFeature as the extra value. At holder creation, if the feature has a layout marker,
 * the cell type of the view type selects the header feature, footer feature or layout marker
 * feature. The matching prepare call then runs, a Refreshable marker is refreshed, and the page
 * helper's page info is applied to its container. Binding repeats the prepare step only when the
 * bound holder is the same object as the stored header, footer or content holder.
 */
package com.dianping.agentsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dianping.agentsdk.pagecontainer.LayoutMarker;
import com.dianping.agentsdk.pagecontainer.Refreshable;
import com.dianping.agentsdk.sectionrecycler.section.SectionAdapterBase.CellViewHolder;
import com.dianping.agentsdk.sectionrecycler.section.SectionRecyclerAdapter;
import com.dianping.shield.component.widgets.container.CommonPageContainer;
import com.dianping.shield.entity.CellType;
import com.dianping.shield.feature.LayoutMarkerFeature;
import com.dianping.shield.feature.PageHelper;
import com.dianping.shield.feature.PreparableHeaderFooterFeature;
import com.dianping.shield.feature.PreparableLayoutMarkerFeature;

import java.util.Objects;

/**
 * Final, so its create and bind overrides are the last layer above the delegating base.
 */
public final class FeatureSectionAdapter extends DelegatingSectionAdapter<LayoutMarkerFeature> {

    /**
     * Null until setHeaderFooterFeature is called; while it is null, header and footer cells get
     * no hooks in create or bind.
     */
    public com.dianping.shield.feature.HeaderFooterFeature headerFooterFeature;
    public PageHelper pageHelper;
    /**
     * Compared by identity in onBindViewHolder, so a holder triggers a prepare call only if it is
     * this exact object; if these fields are null, no bind-time preparation runs.
     */
    public CellViewHolder headerSection;
    public CellViewHolder footerSection;
    public CellViewHolder contentSection;
    public CellViewHolder extraSection;

    public FeatureSectionAdapter(@NonNull Context context, @NonNull SectionRecyclerAdapter sectionAdapter, LayoutMarkerFeature extraInfo) {
        super(context, sectionAdapter, extraInfo);
    }

    @Override
    public final void onBindViewHolder(CellViewHolder holder, int sectionIndex, int rowIndex) {
        // Example: a header cell whose holder is headerSection, with header enabled and a
        // PreparableHeaderFooterFeature, runs prepareHeader first and then is bound by the
        // delegate.
        CellType cellType = getCellType(sectionIndex , rowIndex);
        int cellSetting = getCellViewType(sectionIndex, rowIndex);
        resolveViewType(cellSetting);
        if (cellType == CellType.HEADER) {
            if (headerFooterFeature != null && headerFooterFeature.isHeaderEnabled() && holder == headerSection) {
                if (headerFooterFeature instanceof PreparableHeaderFooterFeature) {
                    PreparableHeaderFooterFeature headerCellCreator = (PreparableHeaderFooterFeature) headerFooterFeature;
                    headerCellCreator.prepareHeader();
                }
            }
        } else if (cellType == CellType.FOOTER) {
            if (headerFooterFeature != null && headerFooterFeature.isFooterEnabled() && holder == footerSection) {
                if (headerFooterFeature instanceof PreparableHeaderFooterFeature) {
                    PreparableHeaderFooterFeature footerCellCreator = (PreparableHeaderFooterFeature) headerFooterFeature;
                    footerCellCreator.prepareFooter();
                }
            }
        } else {
            // With extraInfo null, a normal cell binds with no preparation.
            if (extraInfo != null && extraInfo.isLayoutMarkerEnabled() && holder == contentSection && extraInfo instanceof PreparableLayoutMarkerFeature && extraInfo.getLayoutMarker() != null) {
                ((PreparableLayoutMarkerFeature) extraInfo).prepare();
                LayoutMarker layoutMarker = extraInfo.getLayoutMarker();
                View itemView = holder.itemView;
                // Throws NullPointerException if this second read of the marker returns null.
                Objects.requireNonNull(layoutMarker);
                // The content cell is bound through its own holder
                super.onBindViewHolder(holder, sectionIndex, rowIndex);
                // Returning here stops the call below from binding the same holder a second time.
                return;
            }
        }
        // Header, footer and unmatched normal cells all reach the delegate here, once per bind.
        super.onBindViewHolder(holder, sectionIndex, rowIndex);
    }

    @Override
      public final CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If the extra value has no layout marker, no hook runs for any cell type, header and
        // footer included, and the delegate's holder is returned directly.
        if (extraInfo != null && extraInfo.getLayoutMarker() != null) {
            resolveViewType(viewType);
            // The cell type comes from the view type alone, since no section or row is known at
            // creation time.
            CellType cellType = getCellTypeForViewType(viewType);
            // A probe holder is created to run the feature hooks; a fresh holder is returned below
            if (cellType == CellType.HEADER && headerFooterFeature != null && headerFooterFeature.isHeaderEnabled()) {
                RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent , viewType);
                // Hooks run only if the delegate produced a holder with an item view.
                if (viewHolder != null && viewHolder.itemView != null) {
                    if (headerFooterFeature instanceof PreparableHeaderFooterFeature) {
                        PreparableHeaderFooterFeature headerCellCreator = (PreparableHeaderFooterFeature) headerFooterFeature;
                        headerCellCreator.prepareHeader();
                    }

                    // Only markers that implement Refreshable are refreshed.
                    if (headerFooterFeature.getHeaderMarker() instanceof Refreshable) {
                        ((Refreshable) headerFooterFeature.getHeaderMarker()).refresh();
                    }

                    // Throws NullPointerException if the feature has no header marker, after
                    // prepareHeader and the refresh have already run.
                    Objects.requireNonNull(headerFooterFeature.getHeaderMarker());
                    if (pageHelper != null) {
                        // Page info is applied only when both the container and the page info
                        // exist; the cast throws ClassCastException if the container is not a
                        // CommonPageContainer.
                        com.dianping.agentsdk.pagecontainer.PageInfoContainer container = pageHelper.getContainer();
                        com.dianping.agentsdk.pagecontainer.PageInfo pageInfo = pageHelper.getPageInfo();
                        if (container != null && pageInfo != null) {
                            ((CommonPageContainer) container).applyPageInfo(pageInfo);
                        }
                    }
                }
            } else {
                // The footer path mirrors the header path, using prepareFooter and the footer
                // marker.
                if (cellType == CellType.FOOTER && headerFooterFeature != null && headerFooterFeature.isFooterEnabled()) {
                    RecyclerView.ViewHolder viewHolder2 = super.onCreateViewHolder(parent , viewType);
                    if (viewHolder2 != null && viewHolder2.itemView != null) {
                        if (headerFooterFeature instanceof PreparableHeaderFooterFeature) {
                            PreparableHeaderFooterFeature footerCellCreator = (PreparableHeaderFooterFeature) headerFooterFeature;
                            footerCellCreator.prepareFooter();
                        }

                        if (headerFooterFeature.getFooterMarker() instanceof Refreshable) {
                            ((Refreshable) headerFooterFeature.getFooterMarker()).refresh();
                        }

                        Objects.requireNonNull(headerFooterFeature.getFooterMarker());
                        if (pageHelper != null) {
                            com.dianping.agentsdk.pagecontainer.PageInfoContainer container = pageHelper.getContainer();
                            com.dianping.agentsdk.pagecontainer.PageInfo pageInfo = pageHelper.getPageInfo();
                            if (container != null && pageInfo != null) {
                                ((CommonPageContainer) container).applyPageInfo(pageInfo);
                            }
                        }
                    }
                } else if (cellType == CellType.NORMAL) {
                    // Normal cells also need the layout marker to be enabled; any cell type other
                    // than header, footer or normal gets no hooks.
                    if (extraInfo != null && extraInfo.isLayoutMarkerEnabled()) {
                        RecyclerView.ViewHolder viewHolder3 = super.onCreateViewHolder(parent , viewType);
                        if (viewHolder3 != null && viewHolder3.itemView != null) {
                            if (extraInfo instanceof PreparableLayoutMarkerFeature) {
                                ((PreparableLayoutMarkerFeature) extraInfo).prepare();
                            }

                            if (extraInfo.getLayoutMarker() instanceof Refreshable) {
                                ((Refreshable) extraInfo.getLayoutMarker()).refresh();
                            }

                            Objects.requireNonNull(extraInfo.getLayoutMarker());
                            if (pageHelper != null) {
                                com.dianping.agentsdk.pagecontainer.PageInfoContainer container = pageHelper.getContainer();
                                com.dianping.agentsdk.pagecontainer.PageInfo pageInfo = pageHelper.getPageInfo();
                                if (container != null && pageInfo != null) {
                                    ((CommonPageContainer) container).applyPageInfo(pageInfo);
                                }
                            }
                        }
                    }
                }
            }
        }
        // When a hook branch ran, this is the delegate's second onCreateViewHolder call for this
        // view type.
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Replaces the feature used for header and footer hooks; passing null switches those hooks
     * off.
     */
    public final void setHeaderFooterFeature(com.dianping.shield.feature.HeaderFooterFeature headerFooterFeature) {
        this.headerFooterFeature = headerFooterFeature;
    }

    /**
     * Supplies the container and page info that are applied after each hook run; null skips that
     * step.
     */
    public final void setPageHelper(PageHelper pageHelper) {
        this.pageHelper = pageHelper;
    }
}
