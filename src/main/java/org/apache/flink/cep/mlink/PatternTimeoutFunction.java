/*
 * Callback with no arguments, invoked once per timed-out partial match.
 */
package org.apache.flink.cep.mlink;

import java.io.Serializable;

/** 部分匹配超时时的回调。 */
public interface PatternTimeoutFunction<IN> extends Serializable {
    void timeout() throws Exception;
}
