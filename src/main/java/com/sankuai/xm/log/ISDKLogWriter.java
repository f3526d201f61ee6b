/*
 * Marker subtype of the log writer contract that adds no methods of its own.
 */
package com.sankuai.xm.log;

public interface ISDKLogWriter
        extends LogWriterBase {
}
