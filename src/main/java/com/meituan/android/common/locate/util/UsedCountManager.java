package com.meituan.android.common.locate.util;

import com.meituan.android.common.locate.megrez.library.utils.UsedCounterUtils;

/** A shared resource of the locate SDK that runs while any user holds it (the first increase starts it, the last decrease stops it). */
public abstract class UsedCountManager extends UsedCounterUtils {
}
