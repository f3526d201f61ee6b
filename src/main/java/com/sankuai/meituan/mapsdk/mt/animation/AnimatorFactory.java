/*
 * Builds the animator that matches an Animation's type and casts the target object to the
 * interface that animator drives.
 */
package com.sankuai.meituan.mapsdk.mt.animation;

import android.animation.Animator;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.interfaces.IPictorial;
import com.sankuai.meituan.mapsdk.maps.interfaces.IPolyline;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;
import com.sankuai.meituan.mapsdk.maps.model.animation.EmergeAnimation;
import com.sankuai.meituan.mapsdk.maps.model.animation.FrameAnimation;

public final class AnimatorFactory {
    public static Animator create(Object obj, Animation animation) {
        // Chooses by enum ordinal, so the cases depend on the declaration order of the type enum.
        // Ordinal 0 gives RotateAnimator, 1 AlphaAnimator, 4 PositionAnimator, 5 PolylineAnimator
        // and 6 PictorialAnimator. Ordinals 2, 3 and any above 6 return null, which callers must
        // handle. A target of the wrong interface throws ClassCastException.
        switch (animation.getType().ordinal()) {
            case 0:
                return new RotateAnimator((IMarker) obj, animation);
            case 1:
                return new AlphaAnimator((IMarker) obj, animation);
            case 4:
                return new PositionAnimator((IMarker) obj, animation);
            case 5:
                return new PolylineAnimator((IPolyline) obj, (EmergeAnimation) animation);
            case 6:
                return new PictorialAnimator((IPictorial) obj, (FrameAnimation) animation);
            default:
                return null;
        }
    }
}
