/*
 * Callback contract for receiving network status updates as a NetStatusInfo. The @Keep annotation
 * stops shrinkers from removing or renaming it.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic.netstatus;

import androidx.annotation.Keep;

/**
 * 网络状态监听
 */
@Keep
public interface NetStatusListener {


    void updateNetStatus(final NetStatusInfo netStatusInfo);
}
