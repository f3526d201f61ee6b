package com.dianping.agentsdk.framework;

/**
 * Which views of an agent expose themselves.
 */
public final class AutoExposeViewType {
    private AutoExposeViewType() {
    }

    public enum Type {
        NONE, SECTION, ROW, CELL
    }
}
