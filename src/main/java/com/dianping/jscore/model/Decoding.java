package com.dianping.jscore.model;

import com.dianping.archive.ArchiveException;

/** A model that fills itself from an archive the JS side wrote. */
public interface Decoding {
    void decode(Unarchived unarchived) throws ArchiveException;
}
