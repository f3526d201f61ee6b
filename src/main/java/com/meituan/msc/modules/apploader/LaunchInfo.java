/*
 * A mutable holder for one launch, filled by its setters and public fields; nothing here checks or
 * derives values, and each field keeps its default (0, false or null) until it is set.
 */
package com.meituan.msc.modules.apploader;

import android.net.Uri;

import com.meituan.msc.modules.apploader.launchtasks.InstrumentLaunchTask;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.MSCEngine;

/** One route's launch: when it started, the uri it opens, and the runtime and launch task bound to it. */
public final class LaunchInfo {

    /**
     * Three start times are kept side by side; only startTime has a setter, the other two are
     * written directly.
     */
    public long startTime;
    public long startElapsedTime;
    public long startTimeMillis;
    public boolean isInstrumentLaunch;
    private Uri uri;
    private MSCEngine runtime;
    /**
     * Read back through getLaunchTask; the launch and container params below have setters only.
     */
    private InstrumentLaunchTask launchTask;
    private LaunchParams launchParams;
    private ContainerUrlParams containerParams;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public MSCEngine getRuntime() {
        return runtime;
    }

    public void setRuntime(MSCEngine runtime) {
        this.runtime = runtime;
    }

    public InstrumentLaunchTask getLaunchTask() {
        return launchTask;
    }

    public void setLaunchTask(InstrumentLaunchTask launchTask) {
        this.launchTask = launchTask;
    }

    public void setLaunchParams(LaunchParams launchParams) {
        this.launchParams = launchParams;
    }

    public void setContainerParams(ContainerUrlParams containerParams) {
        this.containerParams = containerParams;
    }
}
