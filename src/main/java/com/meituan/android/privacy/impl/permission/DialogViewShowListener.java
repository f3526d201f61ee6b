/*
 * Animation listener that shows the activity's dialog view when an animation starts, so a view
 * held INVISIBLE appears only as it animates in; end and repeat do nothing.
 */
package com.meituan.android.privacy.impl.permission;

import android.view.View;
import android.view.animation.Animation;

//动画开始时将不可见的dialog view设为可见
public final class DialogViewShowListener implements Animation.AnimationListener
{
    public final PermissionGuardDialogBaseAct activity;
    public DialogViewShowListener(PermissionGuardDialogBaseAct act){
        activity = act;
    }
    @Override
    public final void onAnimationStart(Animation animation){
        // Only INVISIBLE is switched, so a GONE view stays hidden and a missing view is ignored.
        if(activity.dialogView != null && activity.dialogView.getVisibility()==View.INVISIBLE){
            activity.dialogView.setVisibility(View.VISIBLE);//show at animation start.
        }
    }
    @Override
    public final void onAnimationEnd(Animation animation){}
    @Override
    public final void onAnimationRepeat(Animation animation){}
}
