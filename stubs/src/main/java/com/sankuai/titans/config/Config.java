package com.sankuai.titans.config;

/*
 * Stand-in for one entry of the titans web container's remote config (an engine not in this tree).
 */
public class Config {
    public Switch switcher = new Switch();
}
