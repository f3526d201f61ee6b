/*
 * Turns the loader's fetch outcome into a TaskCallback result: the version string of the first
 * returned resource becomes one integer when it has a three-part numeric form, other outcomes
 * complete with null, and a load failure is passed on as a task failure.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import androidx.annotation.Nullable;

import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.LoadCallback;
import com.meituan.mtwebkit.internal.task.TaskCallback;

import java.util.List;
import java.util.regex.Pattern;

public final class DivaVersionInfoTask$VersionCallback implements LoadCallback {
    public final TaskCallback callback;

    public DivaVersionInfoTask$VersionCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(@Nullable List<DDResource> resources) {
        // A null or empty resource list is not treated as an error; the task simply completes with
        // null.
        if (resources == null || resources.isEmpty()) {
            callback.complete(null);
        } else {
            // Only the first resource is examined and the whole string must match, e.g. "12.3.45"
            // gives 12*100000+3*100+45 = 1200345, while "12.3" or "12.3.456" completes with null.
            if (Pattern.matches("(\\d+)\\.\\d{1,3}\\.\\d{1,2}", resources.get(0).getVersion())) {
                String []mVersion = resources.get(0).getVersion().split("\\.");
                // "major.minor.patch" becomes major * 100000 + minor * 100 + patch
                Integer version = Integer.parseInt(mVersion[0]) * 100000 +
                        Integer.parseInt(mVersion[1]) * 100 +
                        Integer.parseInt(mVersion[2]);
                callback.complete(version);
            }else {
                // version error
                callback.complete(null);
            }
        }
    }

    @Override
    public void onFail(Exception e) {
        callback.fail(e);
    }
}
