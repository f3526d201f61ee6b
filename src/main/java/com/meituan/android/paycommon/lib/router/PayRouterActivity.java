/*
 * A base activity that forwards result, back, pause, resume, focus, save and destroy events to an
 * optional RouterManager held in the public routerManager field. Each hook checks the field for
 * null, so with no manager only the superclass runs. The back and result paths also consult
 * ActivityEventDispatcher. onDestroy releases and clears the manager before calling the
 * superclass.
 */
package com.meituan.android.paycommon.lib.router;

import android.content.Intent;
import android.os.Bundle;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.pay.base.container.ActivityEventDispatcher;
import com.meituan.android.payrouter.remake.base.AdapterListener;
import com.meituan.android.payrouter.remake.base.BackPressedListener;
import com.meituan.android.payrouter.remake.base.PauseListener;
import com.meituan.android.payrouter.remake.base.ResumeListener;
import com.meituan.android.payrouter.remake.base.WindowFocusListener;
import com.meituan.android.payrouter.remake.router.manager.RouterManager;
import com.meituan.miscmonitor.MiscMonitor;

public abstract class PayRouterActivity extends PayBaseActivity {
    public RouterManager routerManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MiscMonitor.enter();
        super.onActivityResult(requestCode, resultCode, data);
        if (routerManager != null) {
            // The router's adapters see the result before ActivityEventDispatcher does, and both
            // run between MiscMonitor.enter and exit.
            routerManager.getDispatcher(AdapterListener.class).onActivityResult(requestCode, resultCode, data);
        }
        ActivityEventDispatcher.dispatchActivityResult(this, requestCode, resultCode, data);
        MiscMonitor.exit();
    }

    @Override
    public void onBackPressed() {
        // Back handling passes through up to three stages: the router's BackPressedListener
        // dispatcher, then ActivityEventDispatcher, then the default. The first stage that returns
        // true stops the chain, so a router returning false and a dispatcher returning true means
        // super.onBackPressed is never called.
        if (null == routerManager
                || !routerManager.getDispatcher(BackPressedListener.class).onBackPressed()) {
            if (!ActivityEventDispatcher.dispatchBackPressed(this)) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (routerManager != null) {
            // Released before super.onDestroy and then nulled, so any later callback skips the
            // router.
            routerManager.release();
            routerManager = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (routerManager != null) {
            routerManager.getDispatcher(PauseListener.class).onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (routerManager != null) {
            routerManager.getDispatcher(ResumeListener.class).onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (routerManager != null) {
            // Router state goes into the same Bundle, after the superclass has written its own.
            routerManager.saveInstanceState(outState);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (routerManager != null) {
            routerManager.getDispatcher(WindowFocusListener.class).onWindowFocusChanged(hasFocus);
        }
    }
}
