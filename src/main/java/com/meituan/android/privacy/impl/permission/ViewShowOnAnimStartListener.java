/*
 * Animation listener that shows the activity's mask view when an animation starts, so a mask held
 * INVISIBLE appears together with the animation; end and repeat do nothing.
 */
package com.meituan.android.privacy.impl.permission;

import android.view.View;
import android.view.animation.Animation;

//动画开始时将不可见的view设为可见
public final class ViewShowOnAnimStartListener implements Animation.AnimationListener{
    public final PermissionGuardDialogBaseAct activity;
    public ViewShowOnAnimStartListener(PermissionGuardDialogBaseAct act){
        activity = act;
    }
    @Override
    public final void onAnimationStart(Animation animation){
        // A null mask is ignored, and only INVISIBLE becomes VISIBLE; a GONE mask stays hidden.
        if(activity.maskView != null && activity.maskView.getVisibility() == View.INVISIBLE){
            activity.maskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationEnd(Animation animation){}

    @Override
    public final void onAnimationRepeat(Animation animation){}
}
