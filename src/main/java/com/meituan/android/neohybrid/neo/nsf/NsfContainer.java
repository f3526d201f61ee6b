package com.meituan.android.neohybrid.neo.nsf;

/**
 * Holds a container's NSF entries; an entry that has answered may leave it.
 */
public interface NsfContainer {

    void removeEntry(NsfEntry entry);
}
