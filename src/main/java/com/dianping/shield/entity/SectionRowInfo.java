package com.dianping.shield.entity;

/**
 * Where a row stands: its section's index and its index in the section.
 */
public class SectionRowInfo {
    public int sectionIndex;
    public int rowIndex;
}
