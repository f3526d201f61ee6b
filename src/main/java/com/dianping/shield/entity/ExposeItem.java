package com.dianping.shield.entity;

import com.dianping.agentsdk.sectionrecycler.section.SectionAdapter;

import java.util.Objects;

/**
 * A cell seen on one expose pass: its adapter and its place there, and whether it shows whole.
 * Two items are equal when adapter, place and completeness all match.
 */
public class ExposeItem {
    public SectionAdapter adapter;
    public final Position position = new Position();

    /** A cell's section, row and index, and whether it shows whole. */
    public static class Position {
        public int section;
        public int row;
        public int index;
        public boolean complete;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Position)) {
                return false;
            }
            Position other = (Position) o;
            return section == other.section && row == other.row && index == other.index && complete == other.complete;
        }

        @Override
        public int hashCode() {
            return Objects.hash(section, row, index, complete);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ExposeItem)) {
            return false;
        }
        ExposeItem other = (ExposeItem) o;
        return adapter == other.adapter && position.equals(other.position);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(adapter) * 31 + position.hashCode();
    }
}
