/*
 * Result of starting a recording: the path of the temporary file for the recording.
 */
package com.meituan.msi.api.record;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class StartRecordResponse {
    public String tempFilePath;
}
