package com.meituan.android.payrouter.remake.base;

import android.content.Intent;

/**
 * Told of the router page's activity results; true when the listener consumed the result.
 */
@NoUniquely
public interface AdapterListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
