/*
 * Base activity that restores saved state with the activity's own class loader and makes sure
 * ReportFragment is attached so lifecycle events are dispatched.
 */
package com.meituan.retail.c.android.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ReportFragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SupportLifecycleActivity extends AppCompatActivity {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // When PatchProxy reports a redirect for this method, the dispatched call replaces the
        // whole body, including super.onCreate.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect2, 12573542)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect2, 12573542);
            return;
        }
        if (savedInstanceState != null) {
            // Set before super.onCreate reads the bundle, so Parcelable values of the app's own
            // classes can be unmarshalled; a null bundle, as on a fresh start, is left alone.
            savedInstanceState.setClassLoader(getClass().getClassLoader());
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; injectIfNeededIn adds ReportFragment only when it is not
        // already attached.
        ReportFragment.injectIfNeededIn(this);
    }
}
