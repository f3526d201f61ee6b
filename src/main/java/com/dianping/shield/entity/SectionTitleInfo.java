package com.dianping.shield.entity;

import java.io.Serializable;

/**
 * A titled section: its name, its index on the page, and its agent's title.
 */
public class SectionTitleInfo implements Serializable {
    public String name;
    public int index;
    public String title;

    public SectionTitleInfo(String name, int index, String title) {
        this.name = name;
        this.index = index;
        this.title = title;
    }
}
