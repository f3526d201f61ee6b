package com.meituan.msc.common.process.ipc;

/**
 * Controls of calls between the main process and the mini-program process. Every container here
 * runs in the main process, so there is nothing to control across processes.
 */
public final class IPCInvokeControl {

    private IPCInvokeControl() {
    }
}
