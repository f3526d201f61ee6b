/*
 * Empty final class; ThermalStateApi holds one instance of it in its lock field.
 */
package com.meituan.msi.api.thermal;

public final class ThermalStateLock {
}
