package com.meituan.msc.modules.apploader;

/**
 * Marks the launch's own task in a launch graph (the meta info task), which TaskContext.getLaunchTask
 * finds among a task's dependencies. It declares no members.
 */
public interface LaunchTask {
}
