package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.SyncLaunchTask;

/**
 * Launch task that supplies the launch material: the page path a launch opens when the caller
 * gave none directly (SetLaunchPathTask reads it).
 */
public final class MaterialLoadTask extends SyncLaunchTask<MaterialLoadTask.LaunchMaterial> {

    public final String launchPath;

    public MaterialLoadTask(String launchPath) {
        super("MaterialLoad");
        this.launchPath = launchPath;
    }

    @Override
    public LaunchMaterial executeTaskSync(TaskContext context) {
        return new LaunchMaterial(launchPath);
    }

    /** What the launch was given to open. */
    public static final class LaunchMaterial {
        private final String launchPath;

        public LaunchMaterial(String launchPath) {
            this.launchPath = launchPath;
        }

        public String getLaunchPath() {
            return launchPath;
        }
    }
}
