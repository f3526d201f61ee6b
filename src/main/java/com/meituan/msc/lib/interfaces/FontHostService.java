package com.meituan.msc.lib.interfaces;

/** The host's font service of a runtime: present when the host lets the app's pages load fonts. */
public interface FontHostService {
}
