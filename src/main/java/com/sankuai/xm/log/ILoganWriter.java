/*
 * Log writer contract that also accepts an encryption key string.
 */
package com.sankuai.xm.log;

public interface ILoganWriter
        extends LogWriterBase {
    void setEncryptKey(String encryptKey);
}
