package com.dianping.shield.entity;

/**
 * What a row of a section is: an ordinary row, the section's header or footer, or a loading row.
 */
public enum CellType {
    NORMAL, HEADER, FOOTER, LOADING, LOADING_MORE
}
