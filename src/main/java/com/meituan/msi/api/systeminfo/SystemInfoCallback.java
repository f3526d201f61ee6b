/*
 * Declares no methods; ChangeNotifyTask only checks whether the monitor holds one.
 */
package com.meituan.msi.api.systeminfo;

public interface SystemInfoCallback {
}
