package com.sankuai.titans.protocol.lifecycle;

import com.sankuai.titans.protocol.context.ITitansContainerContext;

/**
 * Lifecycle of the screen that hosts a web page, told to each plug-in.
 */
public interface IContainerLifeCycle {

    void onContainerCreated(ITitansContainerContext context);

    void onContainerStart(ITitansContainerContext context);

    void onContainerResume(ITitansContainerContext context);

    void onContainerPause(ITitansContainerContext context);

    void onContainerStop(ITitansContainerContext context);

    void onContainerDestroy(ITitansContainerContext context);
}
