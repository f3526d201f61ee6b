package com.sankuai.xm.base.tinyorm;

/** A table's schema, as the card table describes itself. */
public class TableDescriptor extends TableInfo {

    public TableDescriptor(String name, Class<?> type) {
        super(name, type);
    }
}
