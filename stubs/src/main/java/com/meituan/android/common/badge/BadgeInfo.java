// Stand-in for the app-icon badge SDK (the maker's; its badge server can't be had): where the SDK
// would read the user's and device's ids from. The stand-in reads none.
package com.meituan.android.common.badge;

public interface BadgeInfo {
}
