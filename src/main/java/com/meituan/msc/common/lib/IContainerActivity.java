package com.meituan.msc.common.lib;

/** Marks the activities that host mini-program containers. */
public interface IContainerActivity {
}
