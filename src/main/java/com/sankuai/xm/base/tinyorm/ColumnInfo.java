package com.sankuai.xm.base.tinyorm;

/**
 * A column of a table: its name and value type (1 text, 2 boolean, 5 long, 6 int, 7 short), whether
 * it may be null, and its primary key settings.
 */
public class ColumnInfo {
    public final String name;
    public final int type;
    private boolean nullable = true;
    private PrimaryKey primaryKey;

    public ColumnInfo(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /** Options of a column. */
    public static class Options {
        private boolean nullable = true;

        public void setNullable(boolean nullable) {
            this.nullable = nullable;
        }
    }

    /** The primary key settings of a column. */
    public static class PrimaryKey {
        private boolean autoIncrement;

        public void setAutoIncrement(boolean autoIncrement) {
            this.autoIncrement = autoIncrement;
        }

        public boolean isAutoIncrement() {
            return autoIncrement;
        }
    }

    public void setOptions(Options options) {
        nullable = options.nullable;
    }

    public void setNotNull() {
        nullable = false;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setPrimaryKey(PrimaryKey primaryKey) {
        this.primaryKey = primaryKey;
    }

    public PrimaryKey getPrimaryKey() {
        return primaryKey;
    }
}
