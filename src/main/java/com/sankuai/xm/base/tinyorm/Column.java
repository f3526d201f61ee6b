package com.sankuai.xm.base.tinyorm;

/** A column whose options are given as attributes. */
public class Column extends ColumnInfo {

    public Column(String name, int type) {
        super(name, type);
    }

    /** The attributes of a column. */
    public static class Attributes extends Options {
    }

    public void setAttributes(Attributes attributes) {
        setOptions(attributes);
    }
}
