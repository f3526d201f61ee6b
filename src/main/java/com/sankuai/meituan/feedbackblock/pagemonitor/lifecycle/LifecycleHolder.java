/*
 * Holds one page's lifecycle state and lets it change only along allowed edges, returning whether
 * a move happened so callers dispatch only real changes. The allowed moves are: CREATE to ENTER,
 * CONTAINER_ENTER or DESTROY; CONTAINER_ENTER to ENTER or EXIT; ENTER and RE_ENTER to EXIT; EXIT
 * to RE_ENTER or DESTROY; and DESTROY back to CREATE.
 */
package com.sankuai.meituan.feedbackblock.pagemonitor.lifecycle;

import androidx.annotation.NonNull;

public final class LifecycleHolder {

    /**
     * Writing this field directly bypasses the rules in tryTransition.
     */
    public LifecycleState state;

    public LifecycleHolder() {
        this(LifecycleState.CREATE);
    }

    public LifecycleHolder(@NonNull LifecycleState state) {
        this.state = state;
    }

    @NonNull
    public final LifecycleState getState() {
        return state;
    }

    /**
     * Moves to the new state only if that transition is allowed from the current state.
     */
    public final boolean tryTransition(@NonNull LifecycleState newState) {
        // A move to the current state is always refused. For example, EXIT to EXIT returns false
        // and leaves the state as it is.
        boolean changed;
        final LifecycleState curState = this.state;
        switch (curState) {
            case CREATE:
                changed = newState == LifecycleState.ENTER || newState == LifecycleState.DESTROY
                        || newState == LifecycleState.CONTAINER_ENTER;
                break;
            case CONTAINER_ENTER:
                changed = newState == LifecycleState.ENTER || newState == LifecycleState.EXIT;
                break;
            case ENTER:
                changed = newState == LifecycleState.EXIT;
                break;
            case EXIT:
                changed = newState == LifecycleState.DESTROY || newState == LifecycleState.RE_ENTER;
                break;
            case RE_ENTER:
                changed = newState == LifecycleState.EXIT;
                break;
            case DESTROY:
                changed = newState == LifecycleState.CREATE;
                break;
            default:
                changed = false;
        }
        // The state is written only on success, so a refused move leaves the holder unchanged.
        if (changed) {
            this.state = newState;
        }
        return changed;
    }

    @Override
    public final String toString() {
        return "LifecycleHolder{" +
                "curState=" + state +
                '}';
    }
}
