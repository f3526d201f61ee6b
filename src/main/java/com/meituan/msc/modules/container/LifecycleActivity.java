package com.meituan.msc.modules.container;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the container activities: an activity that is a lifecycle owner, so the container and
 * its pages can follow its lifecycle.
 */
public abstract class LifecycleActivity extends FragmentActivity {
}
