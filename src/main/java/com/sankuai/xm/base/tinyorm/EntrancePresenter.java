/*
 * Holds a table's schema plus its indexes; indexes keep the order they were added in, and
 * addColumn files a column under its own name.
 */
package com.sankuai.xm.base.tinyorm;

import java.util.ArrayList;
import java.util.List;

/** A table's schema with its indexes. */
public class EntrancePresenter extends TableInfo {
    /**
     * Duplicates are not checked; getIndexes returns this same live list, so callers' changes show
     * here.
     */
    private final List<Index> indexes = new ArrayList<>();

    public EntrancePresenter(String name, Class<?> type) {
        super(name, type);
    }

    /** An index over some columns (a comma-separated list). */
    public static class Index {
        public final String name;
        /**
         * Column names joined by commas, such as "uid,time".
         */
        public final String columns;
        public final boolean unique;

        public Index(String name, String columns, boolean unique) {
            this.name = name;
            this.columns = columns;
            this.unique = unique;
        }
    }

    public void addIndex(Index index) {
        indexes.add(index);
    }

    public List<Index> getIndexes() {
        return indexes;
    }

    public void addColumn(ColumnInfo column) {
        addColumn(column.name, column);
    }
}
