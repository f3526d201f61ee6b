/*
 * Declares a single-method callback that receives a View; implementations decide its handling.
 */
package com.meituan.msi.page;

import android.view.View;

public interface ViewChangeListener {
    void onViewChanged( View view);
}
