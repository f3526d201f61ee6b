package com.dianping.picassocache;

/** One cached Picasso JS file: its name, version and source. */
public class JsCacheEntry {
    public final String name;
    public final String version;
    public final String content;

    public JsCacheEntry(String name, String version, String content) {
        this.name = name;
        this.version = version;
        this.content = content;
    }
}
