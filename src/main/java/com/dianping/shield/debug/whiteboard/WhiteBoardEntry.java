package com.dianping.shield.debug.whiteboard;

/**
 * One white-board value as the debug list shows it: its key, its value as text and the type code
 * of the value.
 */
public class WhiteBoardEntry {
    public final String key;
    public final String value;
    public final int type;

    public WhiteBoardEntry(String key, String value, int type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }
}
