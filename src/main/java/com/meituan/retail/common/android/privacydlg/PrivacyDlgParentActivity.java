/*
 * Launch-time host that decides whether to show a privacy page before passing the user on to the
 * real destination. onCreate takes one of three paths. When PrivacyDlgHelper.isAgreed() is true,
 * it shows the web presenter page and broadcasts RETShowPrivacyPolicy. Otherwise it shows the
 * native policy dialog when checkAgreedState is false, or goes straight to dispatchLaunchIntent.
 * dispatchLaunchIntent forwards the wrapped original intent either to the main activity or through
 * TransitActivity, then closes this activity. The privacyDialog field is the only instance state,
 * and it stays null unless showPrivacyDialog runs.
 */
package com.meituan.retail.common.android.privacydlg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.retail.c.android.newhome.newmain.router.ExternalJumpIntercept;
import com.meituan.retail.android.router.RouterActivity;
import com.meituan.retail.common.android.utils.LaunchMonitor;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PrivacyDlgParentActivity extends AppCompatActivity{
    public static ChangeQuickRedirect changeQuickRedirect;

    public PrivacyDlgParentActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 15322357)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 15322357);
            return;
        }
        privacyDialog = null;
    }

    /**
     * Reads two extras from the launching intent: "_originRealIntent", the intent to resume, and
     * "_targetActivityClass", a class name compared with RouterActivity. Example: a target of
     * RouterActivity with a real intent carrying a data URI yields an ACTION_VIEW intent with that
     * URI, limited to this package, opened through ExternalJumpIntercept with -1. Any other
     * combination, including a null real intent, goes through TransitActivity.
     */
    public final void dispatchLaunchIntent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10004026)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10004026);
        } else {
            Intent mIntent = getIntent();
            if (mIntent != null) {
                // A patch registered for this inner id replaces the whole branch, including the
                // finish() call, so the activity then stays open unless the patch closes it.
                if (PatchProxy.isSupport(new Object[]{mIntent}, this, changeQuickRedirect, 11348788)) {
                    PatchProxy.accessDispatch(new Object[]{mIntent}, this, changeQuickRedirect, 11348788);
                } else {
                    Intent realIntent = mIntent.getParcelableExtra("_originRealIntent");
                    String targetActivity = mIntent.getStringExtra("_targetActivityClass");
                    // TextUtils.equals treats two nulls as equal, but RouterActivity's class name
                    // is never null, so a missing target extra always takes the TransitActivity
                    // branch.
                    if (realIntent != null && TextUtils.equals(RouterActivity.class.getName(), targetActivity)) {
                        LogUtils3.logInfoTagged("PrivacyDlgParent", "scn_launch", "target is RouterActivity ");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Only the data URI is carried over; the new intent gets none of the real
                        // intent's extras, flags or component.
                        if (realIntent.getData() != null) {
                            intent.setData(realIntent.getData());
                            LogUtils3.logInfoTagged("PrivacyDlgParent", "scn_launch", "getData is " + realIntent.getData().toString());
                        }
                        // Setting the package keeps the implicit ACTION_VIEW intent from resolving
                        // to an activity in another app.
                        intent.setPackage(getPackageName());
                        ExternalJumpIntercept.openMainActivity(PrivacyDlgParentActivity.this, intent, -1);
                    } else {
                        LogUtils3.logInfoTagged("PrivacyDlgParent", "scn_launch", "startInitPage");
                        Intent intent = new Intent(PrivacyDlgParentActivity.this, TransitActivity.class);
                        // realIntent may be null here; TransitActivity then falls back to the main
                        // intent.
                        intent.putExtra("_originRealIntent", realIntent);
                        startActivity(intent);
                    }
                    // Runs on both inner branches after the next activity has been started, and
                    // goes through the overridden finish() with its no-animation transition.
                    finish();
                }
            } else {
                LogUtils3.logInfoTagged("PrivacyDlgParent", "scn_launch", "getIntent is null");
                // With no launching intent there is nothing to forward, so TransitActivity starts
                // without the extra and opens the main screen.
                startActivity(new Intent(this, TransitActivity.class));
                finish();
            }
        }
    }


    /**
     * Null until showPrivacyDialog creates the presenter; onBackPressed and the hideLoading step
     * both test for null before using it.
     */
    public PrivacyDlgWebPresenter privacyDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, 5653579)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, 5653579);
            return;
        }
        super.onCreate(savedInstanceState);

        LaunchMonitor.disableSpeedMeter();
        setTheme(R.style.AppTheme_Fullscreen);

        if (PrivacyDlgHelper.isAgreed()) {
            showPrivacyDialog();
            // setPackage limits the RETShowPrivacyPolicy broadcast to receivers in this app's own
            // package.
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 9001795)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 9001795);
            } else {
                Intent intent = new Intent();
                intent.setPackage(getPackageName());   //Intent所发送到的包名
                intent.setAction("RETShowPrivacyPolicy");   //定义广播的类型
                sendBroadcast(intent);
            }
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10446749)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10446749);
            } else {
                // hideLoading runs right after initPage in the same call; the null check covers a
                // patch that replaced showPrivacyDialog without creating the presenter.
                if (privacyDialog != null) {
                    privacyDialog.hideLoading();
                }
            }
        }  else {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 14067260)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 14067260);
            } else {
                if (!PrivacyDlgHelper.checkAgreedState(this)) {
                    //弹原生隐私弹窗
                    LogUtils3.logInfoTagged("PrivacyDlgParent", "scn_launch", "showPolicyDialog");
                    // The native dialog gets a callback built around this activity, and the agree
                    // and disagree outcomes are handled there.
                    PrivacyDlgHelper.showPolicyDialog(getSupportFragmentManager(), new ParentActivityPrivacyCallback(this));
                } else {
                    //直接走正常流程
                    dispatchLaunchIntent();
                }
            }
        }

    }

    /**
     * Replaces any earlier presenter with a new one bound to this activity and calls initPage on
     * it.
     */
    public final void showPrivacyDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 4056912)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 4056912);
            return;
        }
        privacyDialog = new PrivacyDlgWebPresenter(this);
        privacyDialog.initPage();
    }

    @Override
    public final void finish() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 2071912)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 2071912);
            return;
        }
        super.finish();
        // The same no-animation resource is used for enter and exit, so leaving this screen shows
        // no transition; this applies to each finish() call, including those in
        // dispatchLaunchIntent.
        overridePendingTransition(R.anim.maicai_home_pop_no_anim, R.anim.maicai_home_pop_no_anim);
    }

    @Override
    public final void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 14246031)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 14246031);
            return;
        }
        // The presenter gets the first chance at the back key; default handling runs only when
        // there is no presenter or handleBackPressed returns false.
        if (privacyDialog == null || !privacyDialog.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6693158)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6693158);
            return;
        }
        super.onDestroy();
    }


}
