/*
 * Gives every container lifecycle step an empty body, so a plug-in subclass overrides only the
 * steps it needs and leaves the rest with no effect.
 */
package com.sankuai.titans.protocol.lifecycle;

import com.sankuai.titans.protocol.context.ITitansContainerContext;

/**
 * An {@link IContainerLifeCycle} that does nothing; plug-ins override the steps they need.
 */
public abstract class ContainerLifeCycleAdapter implements IContainerLifeCycle {

    @Override
    public void onContainerCreated(ITitansContainerContext context) {
    }

    @Override
    public void onContainerStart(ITitansContainerContext context) {
    }

    @Override
    public void onContainerResume(ITitansContainerContext context) {
    }

    @Override
    public void onContainerPause(ITitansContainerContext context) {
    }

    @Override
    public void onContainerStop(ITitansContainerContext context) {
    }

    /**
     * Also empty, so a subclass that sets something up in onContainerCreated has to override this
     * step itself to undo it.
     */
    @Override
    public void onContainerDestroy(ITitansContainerContext context) {
    }
}
