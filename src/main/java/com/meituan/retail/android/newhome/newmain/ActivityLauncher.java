package com.meituan.retail.android.newhome.newmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.retail.android.mrn.router.whitelist.MscLaunchRouter;
import com.meituan.retail.android.mall.msc.MallMSCActivity;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Pass-through activity with no UI of its own. It picks the target screen, forwards every extra
 * and closes itself.
 */
public class ActivityLauncher extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, 514657)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, 514657);
            return;
        }
        super.onCreate(savedInstanceState);
        LogUtils3.logInfo("ActivityLauncher", "MSCWhiteListSingleTon.isMscMode(): " + MscLaunchRouter.isReady());
        // Forward to the MSC container or the native main page, then close this trampoline
        final Class<? extends Activity> targetCls = MscLaunchRouter.isReady() ? MallMSCActivity.class : NewMainActivity.class;
        Intent intent = new Intent(this, targetCls);
        // Copies all extras of the incoming intent so the target sees the same launch parameters.
        intent.putExtras(getIntent());
        if (MscLaunchRouter.isReady()) {
            // setFlags replaces all flags. CLEAR_TOP with SINGLE_TOP reuses the main MSC container
            // already in the task, clearing what sits above it, instead of stacking a second one.
            // CLEAR_TOP takes the topmost MallMSCActivity, and one showing another MSC page ignores
            // the new intent, so it is used only when that topmost one is the main container.
            intent.setFlags(isMainContainerTopmost()
                    ? Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    : Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("isAPPMainContainer", true);
        }
        startActivity(intent);
        // Zero animations keep the hop through this activity from showing.
        overridePendingTransition(0, 0);
        finish();
    }

    private static boolean isMainContainerTopmost() {
        boolean main = false;
        for (Activity activity : ActivityTracker.getInstance().getActivities()) {
            if (activity instanceof MallMSCActivity && !activity.isFinishing()) {
                main = ((MallMSCActivity) activity).isAppMainContainer;
            }
        }
        return main;
    }
}
