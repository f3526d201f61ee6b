/*
 * Payload type passed to NetStatusListener; it declares no fields.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic.netstatus;

public final class NetStatusInfo {
}
