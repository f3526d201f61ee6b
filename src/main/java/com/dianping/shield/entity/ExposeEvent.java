package com.dianping.shield.entity;

import com.dianping.shield.feature.FooterCellExposable;
import com.dianping.shield.feature.NormalCellExposable;
import com.dianping.shield.feature.SectionExposable;

/**
 * One expose change to report: its scope, the scroll that caused it, the section and cell (-1 for
 * a whole section), whether it came into view, and the agent it goes to.
 */
public class ExposeEvent {
    public final ExposeScope scope;
    public final ScrollDirection direction;
    public final int sectionIndex;
    public final int cellIndex;
    public final CellType cellType;
    public final boolean visible;
    public final boolean isScrollPause;
    public SectionExposable sectionAgent;
    public NormalCellExposable normalCellAgent;
    public FooterCellExposable footerCellAgent;

    public ExposeEvent(ExposeScope scope, ScrollDirection direction, int sectionIndex, int cellIndex, CellType cellType,
                       boolean visible, boolean isScrollPause) {
        this.scope = scope;
        this.direction = direction;
        this.sectionIndex = sectionIndex;
        this.cellIndex = cellIndex;
        this.cellType = cellType;
        this.visible = visible;
        this.isScrollPause = isScrollPause;
    }
}
