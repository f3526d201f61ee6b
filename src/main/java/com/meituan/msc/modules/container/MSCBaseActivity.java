/*
 * Abstract base activity extending LifecycleActivity with no members of its own.
 */
package com.meituan.msc.modules.container;

public abstract class MSCBaseActivity extends LifecycleActivity {
}
