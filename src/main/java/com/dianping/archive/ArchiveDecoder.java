/*
 * Contract for objects that fill themselves from an ArchiveDecoder2 and may fail with
 * ArchiveException.
 */
package com.dianping.archive;

public interface ArchiveDecoder {

    void decode(ArchiveDecoder2 decoder2) throws ArchiveException;
}
