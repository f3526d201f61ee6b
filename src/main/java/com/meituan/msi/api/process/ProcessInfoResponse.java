/*
 * Response with a single field, the name of a process.
 */
package com.meituan.msi.api.process;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class ProcessInfoResponse {
    public String processName;
}
