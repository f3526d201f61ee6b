package com.meituan.msc.lib.interfaces;

/** An MSC page as the host's monitors see it: its name (path) and whether it finished loading. */
public interface MscPage {

    String getName();

    boolean isCompleted();
}
