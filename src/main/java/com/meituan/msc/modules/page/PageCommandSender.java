/*
 * Sends an int page command, with reqId applying when hasRequestId is set.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.api.ApiException;

/**
 * 发送command的调用方
 */
public interface PageCommandSender {
    void sendPageCommand(int command, boolean hasRequestId, long reqId) throws ApiException;
}
