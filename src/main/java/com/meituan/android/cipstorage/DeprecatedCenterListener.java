/*
 * A deprecated CenterListener implementation that declares no members of its own.
 */
package com.meituan.android.cipstorage;

@Deprecated
public final class DeprecatedCenterListener implements CIPStorageCenter.CenterListener {
}
