/*
 * Container that ties a child RetailPullDownAnimationView with id maicai_controls_animView to its
 * own lifecycle. The dots animate while the layout is attached and visible, and stop when it is
 * detached, GONE or INVISIBLE. The child is found by id and cached in mAnimView, either on attach
 * or on the first visibility change. Views inflated as children are not yet present while this
 * constructor runs, so the lookup cannot happen there.
 */
package com.meituan.retail.core.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.android.utils.VisibilityUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LoadingRelativeLayout extends RelativeLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "LoadingRelativeLayout";

    public RetailPullDownAnimationView mAnimView;

    public LoadingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs, 0}, this, changeQuickRedirect, 3261091)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, 0}, this, changeQuickRedirect, 3261091);
        } else {
            Logger2.logDebug(TAG, "LoadingRelativeLayout init");
        }
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, 3453164)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, 3453164);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, 14016536)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, 14016536);
            return;
        }
        Logger2.logDebug(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        // The lookup repeats on each attach, so the cache follows the current child; if none has
        // that id, no animation runs.
        mAnimView = (RetailPullDownAnimationView) findViewById(R.id.maicai_controls_animView);
        if (null != mAnimView) {
            mAnimView.startAnimation();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, 14658548)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, 14658548);
            return;
        }
        // The dot view also stops itself when it is detached, so this call and that one may both
        // run.
        if (null != mAnimView) {
            mAnimView.stopAnimation();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(final int visibility) {
        if (PatchProxy.isSupport(new Object[]{visibility}, this, changeQuickRedirect, 16630489)) {
            PatchProxy.accessDispatch(new Object[]{visibility}, this, changeQuickRedirect, 16630489);
            return;
        }
        final int oldVisibility = getVisibility();
        Logger2.logDebug(TAG, "setVisibility visibility:" + VisibilityUtils.visibilityName(visibility) + ", oldVisibility:"
                + VisibilityUtils.visibilityName(oldVisibility));
        // The animation is toggled only on a real change, so repeated VISIBLE calls do not restart
        // the dots from the beginning; super.setVisibility still runs every time.
        if (visibility != oldVisibility) {
            // setVisibility can be called before the first attach, so the child may not have been
            // looked up yet.
            if (null == mAnimView) {
                mAnimView = (RetailPullDownAnimationView) findViewById(R.id.maicai_controls_animView);
            }
            // GONE and INVISIBLE both stop the dots, and VISIBLE restarts them; other values
            // change nothing.
            if (null != mAnimView) switch (visibility) {
                case View.GONE:
                    mAnimView.stopAnimation();
                    break;

                case View.INVISIBLE:
                    mAnimView.stopAnimation();
                    break;

                case View.VISIBLE:
                    mAnimView.startAnimation();
                    break;
            }
        }
        super.setVisibility(visibility);
    }
}
