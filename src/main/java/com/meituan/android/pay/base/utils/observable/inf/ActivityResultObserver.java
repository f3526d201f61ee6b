package com.meituan.android.pay.base.utils.observable.inf;

import android.content.Intent;

/**
 * Told of the activity results of the page it is registered with.
 */
public interface ActivityResultObserver {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
