package com.sankuai.titans.config;

/*
 * Stand-in for the feature switches of the titans web container's config (an engine not in this
 * tree); both are on unless a config says otherwise.
 */
public class Switch {
    public boolean usingOffline = true;
    public boolean allowGeolocation = true;
}
