package com.meituan.retail.c.android.trade.model.blg;

/** The kinds of a self-checkout cart's entries, by the answer's cartEntryType. */
public enum CartEntryType {
    GENERAL(0),
    FULLGIFT(1),
    GIFT(2);

    public final int type;

    CartEntryType(int type) {
        this.type = type;
    }

    /** The kind of the type; plain goods for a type this app doesn't know. */
    public static CartEntryType from(int type) {
        for (CartEntryType entryType : values()) {
            if (entryType.type == type) {
                return entryType;
            }
        }
        return GENERAL;
    }
}
