/*
 * Wraps a section adapter so that header and footer cells get their own ids, view holders, clicks,
 * margins, padding, backgrounds and drawables, while other cells are forwarded to the superclass.
 * Most overrides translate the incoming indexes with getSectionPosition and pass straight through
 * when the inherited extraInfo is null. While extraInfo is set, the header and footer each hold
 * one fixed slot: view type and cell type index 0 belong to the header and 1 to the footer, and
 * wrapped view types and row indexes shift by two. The divider and marginProvider fields, injected
 * through setters, take over header and footer dividers and insets when present.
 */
package com.dianping.agentsdk.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dianping.agentsdk.framework.MarginProvider;
import com.dianping.agentsdk.framework.PayFragment;
import com.dianping.agentsdk.framework.RuntimeState;
import com.dianping.agentsdk.sectionrecycler.divider.DividerProviderHolder;
import com.dianping.agentsdk.sectionrecycler.section.SectionAdapterBase;
import com.dianping.agentsdk.sectionrecycler.section.SectionHost;
import com.dianping.agentsdk.sectionrecycler.section.SectionRecyclerAdapter;
import com.dianping.shield.entity.CellType;

/**
 * Adapter which adds the header and footer cells of the extra info.
 */
public final class HeaderFooterAdapter extends DelegatingSectionAdapter<PayFragment> {

    public HeaderFooterAdapter(@NonNull Context context, SectionHost sectionHost, PayFragment payFragment) {
        super(context, sectionHost, payFragment);
    }

    /**
     * Null by default; while it is null, notifyDividerUpdate forwards header and footer cells to
     * the wrapped adapter like any other cell.
     */
    public DividerProviderHolder divider;

    public final void setDivider(DividerProviderHolder dividerProvider) {
        divider = dividerProvider;
    }

    @Override
    public final void notifyDividerUpdate(int sectionIndex, int rowIndex) {
        // Computed before the null check so that both forwarding paths pass the position from
        // getSectionPosition rather than this adapter's own indexes.
        Pair<Integer, Integer> position = getSectionPosition(sectionIndex, rowIndex);
        if (divider == null) {
            super.notifyDividerUpdate(position.first, position.second);
            return;
        }

        // Header and footer share one refresh call that takes no position; every other cell is
        // forwarded with the translated section and row.
        CellType type = getCellTypeAt(sectionIndex, rowIndex);
        if (type == CellType.HEADER) {
            divider.updateHeaderFooterDivider();
        } else if (type == CellType.FOOTER) {
            divider.updateHeaderFooterDivider();
        } else {
            super.notifyDividerUpdate(position.first, position.second);
        }
    }

    /**
     * Read before extraInfo for header and footer insets; when null, header and footer margins
     * come back null instead of the wrapped adapter's.
     */
    public MarginProvider marginProvider;

    public final void setMarginProvider(MarginProvider marginProvider) {
        this.marginProvider = marginProvider;
    }

    @Override
    public final Rect getMargins(int sectionIndex, int rowIndex) {
        Pair<Integer, Integer> position = getSectionPosition(sectionIndex, rowIndex);
        CellType type = getCellTypeAt(sectionIndex, rowIndex);
        // There is no extraInfo check here, so marginProvider still applies to any cell that
        // getCellTypeAt reports as header or footer, even with extraInfo null.
        if (type == CellType.HEADER) {
            if (marginProvider != null) {
                // Only left and right are set; top and bottom stay 0 from the new Rect.
                Rect margins = new Rect();
                margins.left = marginProvider.getHeaderMarginLeft();
                margins.right = marginProvider.getHeaderMarginRight();
                return margins;
            }
            return null;
        } else if (type == CellType.FOOTER) {
            if (marginProvider != null) {
                Rect margins = new Rect();
                margins.left = marginProvider.getFooterMarginLeft();
                margins.right = marginProvider.getFooterMarginRight();
                return margins;
            }
            return null;
        }
        // Content cells use the wrapped adapter's margins at the translated position.
        return super.getMargins(position.first, position.second);
    }

    public RuntimeState drawableProvider;

    public final void setDrawableProvider(RuntimeState drawableProvider) {
        this.drawableProvider = drawableProvider;
    }

    @Override
    public final void bindHeaderFooterView(SectionRecyclerAdapter.ViewHolder holder, int sectionIndex, int rowIndex) {
        Pair<Integer, Integer> position = getSectionPosition(sectionIndex, rowIndex);
        // Without extraInfo, header and footer cells are bound by the wrapped adapter at the
        // translated position like any other row.
        if (extraInfo == null) {
            super.bindHeaderFooterView(holder, position.first, position.second);
            return;
        }

        // extraInfo binds the header and footer itself and is not handed the holder.
        CellType type = getCellTypeAt(sectionIndex, rowIndex);
        if (type == CellType.HEADER) {
            extraInfo.onBindHeaderView();
        } else if (type == CellType.FOOTER) {
            extraInfo.onBindFooterView();
        } else {
            super.bindHeaderFooterView(holder, position.first, position.second);
        }
    }

    @Override
    public final SectionAdapterBase.CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Without extraInfo, view types reach the wrapped adapter unshifted, so the two-slot
        // offset below applies only while extraInfo is set.
        if (extraInfo == null) {
            return super.onCreateViewHolder(parent, viewType);
        }

        // header and footer take one view type each, before the wrapped types
        // add header
        if (viewType >= 0) {
            extraInfo.getHeaderViewTypeCount();
            if (viewType < 1) {
                extraInfo.onCreateHeaderView();
                // Type 0 is the header; it returns here with a holder built around a null view, so
                // the wrapped adapter never creates a view for it.
                return new SectionRecyclerAdapter.ViewHolder(null);
            }
        }

        extraInfo.getHeaderViewTypeCount();
        // add footer
        if (viewType >= 1) {
            extraInfo.getHeaderViewTypeCount();
            extraInfo.getFooterViewTypeCount();
            if (viewType < 2) {
                extraInfo.getHeaderViewTypeCount();
                extraInfo.onCreateFooterView();
                // Type 1 is the footer and is handled the same way as the header.
                return new SectionRecyclerAdapter.ViewHolder(null);
            }
        }

        extraInfo.getHeaderViewTypeCount();
        extraInfo.getFooterViewTypeCount();
        // Every other type drops by two, so type 5 reaches the wrapped adapter as 3; a negative
        // type skips both checks and is shifted too, so -1 arrives as -3.
        return super.onCreateViewHolder(parent, viewType - 1 - 1);
    }

    @Override
    public final long getItemId(int sectionIndex, int rowIndex) {
        Pair<Integer, Integer> position = getSectionPosition(sectionIndex, rowIndex);
        if (extraInfo == null) {
            // Wrapped ids carry the same getExtraInfoCount()*2 offset whether or not extraInfo is
            // set. This keeps them above the header and footer ids for section indexes below
            // getExtraInfoCount(). For example, with 4 extra infos, wrapped id 0 becomes 8.
            return super.getItemId(position.first, position.second) + getExtraInfoCount() * 2;
        }

        CellType type = getCellTypeAt(sectionIndex, rowIndex);
        if (type == CellType.HEADER) {
            // Header ids are even and footer ids odd, so section 3 yields 6 and 7 and no two
            // sections share an id.
            return sectionIndex * 2;
        } else if (type == CellType.FOOTER) {
            return sectionIndex * 2 + 1;
        }
        return super.getItemId(position.first, position.second) + getExtraInfoCount() * 2;
    }


    @Override
    public final int getRowIndex(int sectionIndex, int rowIndex) {
        if (extraInfo == null) {
            return super.getRowIndex(sectionIndex, rowIndex);
        } else {
            // Stays 0, so the wrapped adapter is queried with the row index unchanged.
            int wrappedPosition = 0;

            if (rowIndex == 0) {
                extraInfo.hasHeader();
            }
            if (rowIndex == getCellCount(sectionIndex) - 1) {
                extraInfo.hasFooter();
            }

            extraInfo.hasHeader();
            int result = super.getRowIndex(sectionIndex, rowIndex + wrappedPosition);

            // shift past the header and footer view types
            extraInfo.getHeaderViewTypeCount();
            extraInfo.getFooterViewTypeCount();
            // A wrapped result of 3 is returned as 5.
            result += 1 + 1;

            return result;
        }
    }

    @Override
    public final int getCellCount(int sectionIndex) {
        if (extraInfo == null) {
            return super.getCellCount(sectionIndex);
        } else {
            // Header and footer add no rows to the count, so it equals the wrapped adapter's count
            // for the same, untranslated section index.
            int type = 0;

            extraInfo.hasHeader();
            extraInfo.hasFooter();

            type += super.getCellCount(sectionIndex);
            return type;
        }
    }

    @Override
    public final boolean isSelectable(int sectionIndex, int rowIndex) {
        Pair<Integer, Integer> position = getSectionPosition(sectionIndex, rowIndex);
        if (extraInfo == null) {
            // Without extraInfo the wrapped adapter decides selectability for header and footer
            // too.
            return super.isSelectable(position.first, position.second);
        }

        CellType type = getCellTypeAt(sectionIndex, rowIndex);
        // Header and footer cells are never selectable while extraInfo is set.
        if (type == CellType.HEADER) {
            return false;
        } else if (type == CellType.FOOTER) {
            return false;
        } else {
            return super.isSelectable(position.first, position.second);
        }
    }

    @Override
    public final Rect getPadding(int sectionIndex, int rowIndex) {
        Pair<Integer, Integer> position = getSectionPosition(sectionIndex, rowIndex);
        CellType type = getCellTypeAt(sectionIndex, rowIndex);
        // Like getMargins, this runs without an extraInfo check, so marginProvider padding applies
        // whenever getCellTypeAt reports a header.
        if (type == CellType.HEADER) {
            // For header and footer padding, marginProvider takes precedence over extraInfo and
            // fills only left and right.
            if (marginProvider != null) {
                Rect padding = new Rect();
                padding.left = marginProvider.getHeaderPaddingLeft();
                padding.right = marginProvider.getHeaderPaddingRight();
                return padding;
            } else if (extraInfo != null) {
                Rect padding = new Rect();
                extraInfo.getHeaderDividerOffset();
                int dis = (int) -1.0F;
                if (dis < 0) {
                    return null;
                }
                padding.left = dis;
                return padding;
            }
            return null;
        } else if (type == CellType.FOOTER) {
            if (marginProvider != null) {
                Rect padding = new Rect();
                padding.left = marginProvider.getFooterPaddingLeft();
                padding.right = marginProvider.getFooterPaddingRight();
                return padding;
            } else if (extraInfo != null) {
                Rect padding = new Rect();
                extraInfo.getFooterDividerOffset();
                int dis = (int) -1.0F;
                if (dis < 0) {
                    return null;
                }
                padding.left = dis;
                return padding;
            }
            return null;
        }
        // Content cells take the wrapped adapter's padding at the translated position.
        return super.getPadding(position.first, position.second);
    }

    @Override
    public final Drawable getBackground(int sectionIndex, int rowIndex) {
        Pair<Integer, Integer> position = getSectionPosition(sectionIndex, rowIndex);
        // With no extraInfo, every cell uses the wrapped adapter's background.
        if (extraInfo == null) {
            return super.getBackground(position.first, position.second);
        }

        CellType type = getCellTypeAt(sectionIndex, rowIndex);
        // The shared header and footer background is read only when extraInfo is a RuntimeState.
        // Otherwise header and footer get none.
        if (extraInfo instanceof RuntimeState &&
                (type == CellType.HEADER || type == CellType.FOOTER)) {
            return ((RuntimeState) extraInfo).getHeaderFooterBackground();
        } else if (type == CellType.HEADER || type == CellType.FOOTER) {
            return null;
        }

        // Content cells keep the wrapped adapter's background whether or not extraInfo is a
        // RuntimeState.
        return super.getBackground(position.first, position.second);
    }

    @Override
    public final boolean isTouchable(int sectionIndex, int rowIndex) {
        Pair<Integer, Integer> position = getSectionPosition(sectionIndex, rowIndex);
        if (extraInfo == null) {
            // Without extraInfo, header and footer touchability is decided by the wrapped adapter
            // as for any row.
            return super.isTouchable(position.first, position.second);
        }

        CellType type = getCellTypeAt(sectionIndex, rowIndex);
        // Header and footer cannot be touched while extraInfo is set.
        if (type == CellType.HEADER) {
            return false;
        } else if (type == CellType.FOOTER) {
            return false;
        } else {
            return super.isTouchable(position.first, position.second);
        }
    }

    @Override
    public final boolean onCellClick(int sectionIndex, int rowIndex) {
        Pair<Integer, Integer> position = getSectionPosition(sectionIndex, rowIndex);
        if (extraInfo == null) {
            // Without extraInfo, header and footer clicks go to the wrapped adapter at the
            // translated position.
            return super.onCellClick(position.first, position.second);
        }

        CellType type = getCellTypeAt(sectionIndex, rowIndex);
        // Header and footer clicks go to extraInfo and always count as handled.
        if (type == CellType.HEADER) {
            extraInfo.onHeaderClick();
            return true;
        } else if (type == CellType.FOOTER) {
            extraInfo.onFooterClick();
            return true;
        }

        return super.onCellClick(position.first, position.second);
    }

    @Override
    public final boolean onCellLongClick(int sectionIndex, int rowIndex) {
        Pair<Integer, Integer> position = getSectionPosition(sectionIndex, rowIndex);
        if (extraInfo == null) {
            return super.onCellLongClick(position.first, position.second);
        }

        CellType type = getCellTypeAt(sectionIndex, rowIndex);
        // Long clicks on header and footer go to extraInfo and report true, so the wrapped adapter
        // never receives them.
        if (type == CellType.HEADER) {
            extraInfo.onHeaderLongClick();
            return true;
        } else if (type == CellType.FOOTER) {
            extraInfo.onFooterLongClick();
            return true;
        }
        return super.onCellLongClick(position.first, position.second);
    }

    @Override
    public final Drawable getDrawable(int sectionIndex, int rowIndex) {
        Pair<Integer, Integer> position = getSectionPosition(sectionIndex, rowIndex);
        // Unlike getBackground, a non-RuntimeState extraInfo does not blank the header and footer:
        // every cell, header and footer included, then falls through to the wrapped adapter at the
        // translated position.
        if (extraInfo == null || !(extraInfo instanceof RuntimeState)) {
            return super.getDrawable(position.first, position.second);
        }

        CellType type = getCellTypeAt(sectionIndex, rowIndex);
        if (type == CellType.HEADER) {
            // Header and footer have separate drawable getters, unlike the single background they
            // share.
            return ((RuntimeState) extraInfo).getHeaderDrawable();
        } else if (type == CellType.FOOTER) {
            return ((RuntimeState) extraInfo).getFooterDrawable();
        }
        return super.getDrawable(position.first, position.second);
    }

    // ------------ extra info ------------

    @Override
    public final CellType getCellTypeAt(int sectionIndex, int rowIndex) {
        // Both branches ask the superclass with the indexes unchanged, so the reported type is the
        // same whether or not extraInfo is set.
        if (extraInfo == null) {
            return super.getCellTypeAt(sectionIndex, rowIndex);
        } else {
            extraInfo.hasHeader();
            extraInfo.hasFooter();
            return super.getCellTypeAt(sectionIndex, rowIndex);
        }
    }

    @Override
    public final Pair<Integer, Integer> getSectionPosition(int sectionIndex, int rowIndex) {
        // As with getCellTypeAt, the translation itself is done by the superclass in both
        // branches.
        if (extraInfo == null) {
            return super.getSectionPosition(sectionIndex, rowIndex);
        } else {
            extraInfo.hasHeader();
            extraInfo.hasFooter();
            return super.getSectionPosition(sectionIndex, rowIndex);
        }
    }

    /**
     * Maps index 0 to HEADER, index 1 to FOOTER, and the rest to the wrapped adapter two places
     * lower, so 4 asks for wrapped 2. extraInfo is used without a null check here, so it must be
     * set before this is called.
     */
    @Override
    public final CellType getCellType(int sectionIndex) {
        //header
        extraInfo.getHeaderViewTypeCount();
        if (sectionIndex < 1) {
            return CellType.HEADER;
        }

        //footer
        extraInfo.getHeaderViewTypeCount();
        extraInfo.getFooterViewTypeCount();
        if (sectionIndex < 2) {
            return CellType.FOOTER;
        }

        //section
        extraInfo.getHeaderViewTypeCount();
        extraInfo.getFooterViewTypeCount();
        return super.getCellType(sectionIndex - 1 - 1);
    }

    @Override
    public final int getSectionStart(int sectionIndex) {
        if (extraInfo == null) {
            // Without extraInfo, starts come straight from the wrapped adapter with no two-slot
            // offset.
            return super.getSectionStart(sectionIndex);
        } else {
            //header
            extraInfo.getHeaderViewTypeCount();
            if (sectionIndex < 1) {
                // Index 0 returns 0, and a negative index is returned as it is rather than passed
                // to the wrapped adapter.
                return sectionIndex;
            }

            //footer
            extraInfo.getHeaderViewTypeCount();
            extraInfo.getFooterViewTypeCount();
            if (sectionIndex < 2) {
                extraInfo.getHeaderViewTypeCount();
                // Index 1 returns 1 - 1 = 0, so the footer reports the same start as the header.
                return sectionIndex - 1;
            }

            //section
            extraInfo.getHeaderViewTypeCount();
            extraInfo.getFooterViewTypeCount();
            // From index 2 on, the wrapped adapter answers for the index two lower, so 5 asks for
            // 3.
            return super.getSectionStart(sectionIndex - 2);
        }
    }

}
