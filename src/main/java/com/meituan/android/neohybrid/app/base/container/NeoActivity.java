/*
 * Host activity for the container: it hands creation to the base activity, then logs the onCreate
 * event through the framework logger.
 */
package com.meituan.android.neohybrid.app.base.container;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.container.NeoBaseActivity;

/**
 * 容器宿主
 */
public class NeoActivity extends NeoBaseActivity {

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logging runs after super.onCreate, so the base activity's setup finishes first; because
        // onCreate is final, subclasses cannot override it.
        NeoFramework.getNeoContext().getServiceManager().getLogger().log("onCreate", "NeoActivity");
    }
}
