/*
 * Download environments, each of which BundleCache keeps in its own cache subdirectory.
 */
package com.meituan.android.common.aidata.ai.bundle;

public enum AiDownloadEnv {
    ONLINE, DEBUG
}
