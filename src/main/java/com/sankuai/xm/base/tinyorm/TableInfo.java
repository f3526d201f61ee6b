package com.sankuai.xm.base.tinyorm;

import java.util.LinkedHashMap;
import java.util.Map;

/** A table's schema: its name, the class its rows hold, its columns in order and its primary key. */
public class TableInfo {
    public final String name;
    public final Class<?> type;
    private final Map<String, ColumnInfo> columns = new LinkedHashMap<>();
    private ColumnInfo primaryKey;

    public TableInfo(String name, Class<?> type) {
        this.name = name;
        this.type = type;
    }

    public void addColumn(String columnName, ColumnInfo column) {
        columns.put(columnName, column);
    }

    public void setPrimaryKey(ColumnInfo column) {
        primaryKey = column;
        if (column != null && column.getPrimaryKey() == null) {
            column.setPrimaryKey(new ColumnInfo.PrimaryKey());
        }
    }

    public ColumnInfo getPrimaryKey() {
        return primaryKey;
    }

    public Map<String, ColumnInfo> getColumns() {
        return columns;
    }
}
