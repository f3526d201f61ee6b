/*
 * Base screen for face pay activities: it adds one progress dialog, opened through
 * showHelloPayProgress or showChryProgress and closed through hideProgress, and a readiness check
 * on the fragment in R.id.content. Every method first asks PatchProxy whether a replacement is
 * registered in changeQuickRedirect, and if one is, hands the call to it and skips its own body.
 * The progressDialog field is the only state the show and hide paths share: showing creates it,
 * hiding dismisses and clears it, and both do nothing once the activity is finishing or destroyed.
 */
package com.sankuai.facepay.activity.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.facepay.R;
import com.sankuai.facepay.view.FacePayProgressDialog;

/**
 * Description : face pay base activity
 */
public class FacePayBaseActivity extends PayBaseActivity {
    /**
     * Static hook that each method passes to PatchProxy to decide whether its normal body runs; it
     * is shared by all instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * show process dialog;
     */
    protected FacePayProgressDialog progressDialog;

    public FacePayBaseActivity() {
        // Same dispatch pattern as every method here: when PatchProxy.isSupport reports a
        // replacement, accessDispatch runs it, and void methods and constructors ignore its
        // result.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fbb4b4a6cdc7f108a043b2d9f19339f3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fbb4b4a6cdc7f108a043b2d9f19339f3", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When a replacement handles onCreate, super.onCreate is not called here, so that
        // replacement must call it, as Android requires.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "0e396251bc15cd0bdfdd8453fe50e71f", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "0e396251bc15cd0bdfdd8453fe50e71f", new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        // As in onCreate, a replacement for onResume takes over the required super.onResume call.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1e082dc56d85edba329b4f2fce4f7b63", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1e082dc56d85edba329b4f2fce4f7b63", new Class[0], Void.TYPE);
        } else {
            super.onResume();
        }
    }

    /**
     * Opens the dialog in its HELLO_PAY style, and does nothing if a dialog is already showing.
     */
    public void showHelloPayProgress() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1524449c3cbf8395eae0f54c91a796c3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1524449c3cbf8395eae0f54c91a796c3", new Class[0], Void.TYPE);
        } else {
            showProgress(FacePayProgressDialog.ProcessType.HELLO_PAY);
        }
    }

    /**
     * Same as showHelloPayProgress but with the CHRY style.
     */
    public void showChryProgress() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3dfcbcc97680bdd083a1501a0e46e7cc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3dfcbcc97680bdd083a1501a0e46e7cc", new Class[0], Void.TYPE);
        } else {
            showProgress(FacePayProgressDialog.ProcessType.CHRY);
        }
    }

    private void showProgress(final FacePayProgressDialog.ProcessType type) {
        if (PatchProxy.isSupport(new Object[]{type}, this, changeQuickRedirect, false, "b5883701c5f7181e099c619a676fb417", 4611686018427387904L, new Class[]{FacePayProgressDialog.ProcessType.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type}, this, changeQuickRedirect, false, "b5883701c5f7181e099c619a676fb417", new Class[]{FacePayProgressDialog.ProcessType.class}, Void.TYPE);
        } else if (isFinishing() || activityDestroyed || this.progressDialog != null && this.progressDialog.isShowing()) {
            return;
        } else {
            // A fresh dialog is built each time, so the style passed in always applies; an earlier
            // dialog that was closed some other way is simply replaced.
            this.progressDialog = new FacePayProgressDialog(this, type);
            this.progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "81dd7ecd4ce570a9cbd4f9268b3cd732", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "81dd7ecd4ce570a9cbd4f9268b3cd732", new Class[0], Void.TYPE);
        } else if (isFinishing() || activityDestroyed || this.progressDialog == null || !this.progressDialog.isShowing()) {
        } else {
            this.progressDialog.dismiss();
            // Clearing the field lets the next showProgress build a new dialog.
            this.progressDialog = null;
        }

    }

    /**
     * Returns true when the content fragment of the given activity is missing or hidden
     * and {@link #isTopActivityCheckEnabled()} returns true.
     *
     * @param activity the activity to check
     * @return if the activity is available
     */
    public boolean isActivityReady(AppCompatActivity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, "364050554bb5d7477e5b9f6febe81b90", 4611686018427387904L, new Class[]{AppCompatActivity.class}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, false, "364050554bb5d7477e5b9f6febe81b90", new Class[]{AppCompatActivity.class}, Boolean.TYPE);
        } else if (!isContentReady(activity) || !isTopActivityCheckEnabled()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @return default is false
     */
    @Override
    public boolean isTopActivityCheckEnabled() {
        // Overrides the inherited value; here it also gates isActivityReady.
        return false;
    }

    private boolean isContentReady(AppCompatActivity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, "337e9600275fbe7ed40a19640fb088b4", 4611686018427387904L, new Class[]{AppCompatActivity.class}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, false, "337e9600275fbe7ed40a19640fb088b4", new Class[]{AppCompatActivity.class}, Boolean.TYPE);
        } else if (activity.getSupportFragmentManager().findFragmentById(R.id.content) != null && !isViewHidden(activity.getSupportFragmentManager().findFragmentById(R.id.content).getView())) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isViewHidden(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "59158ac53fbda74a4df6fb651ae2aa9a", 4611686018427387904L, new Class[]{View.class}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "59158ac53fbda74a4df6fb651ae2aa9a", new Class[]{View.class}, Boolean.TYPE);
        } else if (view == null || view.getVisibility() != View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

}
