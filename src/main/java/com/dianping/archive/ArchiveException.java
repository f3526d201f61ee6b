package com.dianping.archive;

/** An archive that ends early or holds a value of another type than the one read. */
public class ArchiveException extends Exception {

    public ArchiveException(String message) {
        super(message);
    }
}
