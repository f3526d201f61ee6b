/*
 * Page lifecycle steps that PageLifecycle records; ON_ANY marks no event yet.
 */
package com.dianping.shield.lifecycle

internal enum class LifecycleEvent {
    ON_CREATE,

    ON_START,

    ON_RESUME,

    ON_PAUSE,

    ON_STOP,

    ON_DESTROY,

    ON_ANY
}
