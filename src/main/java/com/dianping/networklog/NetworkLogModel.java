/*
 * Carries one queued logging request: an action plus the payload that action needs.
 */
package com.dianping.networklog;

public final class NetworkLogModel {
    public NetworkLogAction action;
    public WriteAction writeAction;
    public SendAction sendAction;

    /**
     * WRITE and SEND are valid only when their matching payload is present and valid, FLUSH is
     * valid with or without payloads, and a null action is never valid.
     */
    public final boolean isValid() {
        if (action == null) {
            return false;
        }
        if (action == NetworkLogAction.SEND && sendAction != null && sendAction.isValid()) {
            return true;
        }
        if (action == NetworkLogAction.WRITE && writeAction != null && writeAction.isValid()) {
            return true;
        }
        return action == NetworkLogAction.FLUSH;
    }

    @Override
    public final String toString() {
        return "NetworkLogModel{" +
                "action=" + action +
                ", writeAction=" + writeAction +
                ", sendAction=" + sendAction +
                '}';
    }

    public enum NetworkLogAction {
        WRITE, SEND, FLUSH,
    }
}
