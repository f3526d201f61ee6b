package com.meituan.msi.bean;

/**
 * The page a lifecycle event is about: its id, path and how it was opened.
 */
public class PageInfo {
    public int id;
    public String path;
    public String name;
    public String type;

    public PageInfo() {
    }

    public PageInfo(int id, String path) {
        this.id = id;
        this.path = path;
    }
}
