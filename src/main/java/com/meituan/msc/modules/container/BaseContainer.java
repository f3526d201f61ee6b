/*
 * Keeps the state of one page container that lives in a ContainerHost fragment, and passes its
 * lifecycle events to an optional ContainerPageManager. attachHost must run first, because
 * onContainerCreate uses the stored activity and most getters read the stored fragment. The
 * container id is made once, saved in onSaveInstanceState and restored on recreation. The paused
 * flag is set by the pause and resume callbacks, ready and mode are set by setState, and the
 * IContainer getters read them back.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.common.utils.IntentParamUtils;
import com.meituan.msc.modules.page.PageView2;
import com.meituan.msc.modules.reporter.MSCLogger;

public abstract class BaseContainer implements IContainer {
    public ContainerPageManager containerListener;
    public ContainerHost fragment;
    public Activity activity;
    public boolean paused = false;
    public int containerId;
    public LaunchReporter pageHelper;
    public volatile boolean ready;
    public int mode;
    public volatile PageView2 page;

    public void onContainerCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // A fresh id is the identity hash plus the uptime, cut to an int; for example, hash
            // 100 and 5000 ms give 5100. The int addition can wrap, which only changes the value.
            containerId = hashCode() + (int) SystemClock.elapsedRealtime();
        } else {
            // Restores the id written under the same key by onSaveInstanceState, so a recreated
            // container keeps its identity.
            containerId = savedInstanceState.getInt("containerId");
            MSCLogger.onContainerRestored();
        }
        // Reads the activity, so attachHost must have been called before this.
        DisplayUtil.updateDisplayMetrics(activity);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("containerId", containerId);
    }

    public void onContainerDestroy() {
        // Each lifecycle callback skips notifying when no manager has been set.
        if (containerListener != null) {
            containerListener.popContainer(this);
        }
    }

    public void onContainerResume() {
        // The flag is cleared before the manager call, so the manager sees the container as not
        // paused.
        paused = false;
        if (containerListener != null) {
            containerListener.detachContainer(this);
        }
    }

    public void onContainerPause() {
        paused = true;
        if (containerListener != null) {
            containerListener.removeContainer(this);
        }
    }

    public void onHiddenChanged(boolean hidden) {
        if (containerListener != null) {
            containerListener.insertContainer(this, hidden);
        }
    }

    /**
     * Captures the host's activity once; after this the activity field is not updated from the
     * host.
     */
    public final void attachHost(ContainerHost fragment) {

        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    public final void setState(boolean ready, int mode) {
        this.ready = ready;
        this.mode = mode;
    }

    /**
     * Does nothing here; subclasses override it to react to a new mode.
     */
    public void onModeChanged(int newMode) {

    }

    public final BaseContainer setContainerListener(ContainerPageManager cameraGestureListener) {
        this.containerListener = cameraGestureListener;
        return this;
    }

    public final ContainerPageManager getContainerListener() {
        return containerListener;
    }

    @Override
    public final ContainerHost getContainerHost() {
        return fragment;
    }

    @Override
    public final boolean isResumed() {
        // Based only on whether the host is finishing, not on the Lifecycle state;
        // isLifecycleResumed does the lifecycle check.
        return !isHostFinishing();
    }

    public final boolean isHostFinishing() {
        // Throws if attachHost has not yet set the fragment.
        return fragment.isContainerFinishing();
    }

    public final LaunchReporter getPageHelper() {
        return pageHelper;
    }

    @Override
    @NonNull
    public final Activity getActivity() {
        return activity;
    }

    @Override
    public final int getContainerId() {
        return containerId;
    }

    public final String getIntentExtra(String extraName) {
        return IntentParamUtils.getStringParam(getIntent(), extraName);
    }

    @Override
    public final Intent getIntent() {
        return fragment.getIntent();
    }

    @Override
    public final Lifecycle.State getLifecycleState() {
        return fragment.getLifecycle().getCurrentState();
    }

    public final boolean isBeforeCreated() {
        // True only for INITIALIZED and DESTROYED, the two states that rank below CREATED.
        return !getLifecycleState().isAtLeast(Lifecycle.State.CREATED);
    }

    public final boolean isLifecycleResumed() {
        return getLifecycleState().isAtLeast(Lifecycle.State.RESUMED);
    }

    @Override
    public final boolean isLoaded() {
        return fragment.isContainerLoaded();
    }

    public final boolean isReuseDisabled() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false when the extra is absent.
            return intent.getBooleanExtra("disableReuseAny", false);
        } else {
            return false;
        }
    }

    public final boolean isReady() {
        return ready;
    }

    @Override
    public final boolean isPaused() {
        return paused;
    }

    @Override
    public final int getStackIndex() {
        // The stack index is the mode value last passed to setState.
        return mode;
    }

    /** Top while its page manager holds it on top; a container with no manager stands alone. */
    @Override
    public final boolean isTopPage() {
        return containerListener == null || containerListener.getTopContainer() == this;
    }

    @Override
    public final String getPageTitle() {
        Intent intent = getIntent();
        if (intent != null) {
            // The title is the intent's data URI string, or null when there is no intent or no
            // data.
            return intent.getDataString();
        }
        return null;
    }
}
