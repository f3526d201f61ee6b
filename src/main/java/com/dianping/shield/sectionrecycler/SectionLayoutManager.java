/*
 * The contract a section list's layout manager meets: scroll to a flat position or to a section
 * and row, and report the first or last visible position.
 */
package com.dianping.shield.sectionrecycler;

import com.dianping.agentsdk.sectionrecycler.layoutmanager.OffsetAccessory;

import java.util.ArrayList;

/**
 * Scrolls a section list and reports its visible positions.
 */
public interface SectionLayoutManager {
    void scrollToPosition(int position, int offset, boolean isSmooth);

    void scrollToItem(int sectionPosition, int rowPosition, boolean isSmooth, float duration, ArrayList<OffsetAccessory> offsetSectionBodyAccessories);

    int getFirstVisiblePosition(boolean isFully);

    int getLastVisiblePosition(boolean isFully);
}
