package com.sankuai.meituan.feedbackblock.pagemonitor.lifecycle;

public enum LifecycleState {

    /**
     * Page created, e.g. Activity#onCreate
     */
    CREATE,

    /**
     * Container entered
     */
    CONTAINER_ENTER,

    /**
     * First enter of a page, e.g. the first resume after creation or a fragment being shown
     */
    ENTER,

    /**
     * Exit of a page, e.g. Activity#onStop or a fragment being hidden
     */
    EXIT,

    /**
     * Enter of a page again after it exited
     */
    RE_ENTER,

    /**
     * Page destroyed
     */
    DESTROY;

    /**
     * True for the three showing states. findRecord uses it to decide whether a fragment that has
     * gone still needs an EXIT.
     */
    public final boolean isEntered() {
        return this == ENTER || this == RE_ENTER || this == CONTAINER_ENTER;
    }
}
