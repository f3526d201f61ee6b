package com.dianping.base.push.pushservice.xiaomi;

import android.app.Activity;
import android.content.Intent;

/** Opens the page that a clicked Xiaomi notification names. */
public interface TransitJumpHandler {
    void handleTransitJump(Activity activity, Intent intent);
}
