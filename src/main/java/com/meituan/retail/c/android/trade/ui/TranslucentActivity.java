/*
 * Provides an intent builder whose fillIntent lets the base builder fill the intent first and then
 * points it at TranslucentActivity, a shell activity with no behavior of its own here.
 */
package com.meituan.retail.c.android.trade.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.meituan.retail.c.android.ui.ShellActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TranslucentActivity extends ShellActivity {

    public static class Launcher extends IntentBuilder {
        public static ChangeQuickRedirect patchRedirect4;
        public Launcher() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect4, false, "16c7728e229f68e561bbca0b30b71afe", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect4, false, "16c7728e229f68e561bbca0b30b71afe", new Class[0], Void.TYPE);
            }
        }

        @Override
        public void fillIntent(Context context, Intent intent) {
            // When a patch is registered for this method, the call goes to the patch and the
            // default filling below is skipped.
            if (PatchProxy.isSupport(new Object[]{context, intent}, this, patchRedirect4, false, "c6f8ae7f23f34c02cacd2f47bb5f1d56", 4611686018427387904L, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, intent}, this, patchRedirect4, false, "c6f8ae7f23f34c02cacd2f47bb5f1d56", new Class[]{Context.class, Intent.class}, Void.TYPE);
                return;
            }
            super.fillIntent(context, intent);
            // Runs after super.fillIntent so that this component replaces any component the base
            // builder may have set.
            intent.setComponent(new ComponentName(context, TranslucentActivity.class));
        }
    }
}
