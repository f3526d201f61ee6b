/*
 * Routes a view click to one of two handlers chosen by an int tag: back navigation on a photo
 * selector activity, or a static click handler on a face fragment. The untyped target must match
 * the tag, or the cast in onClick throws ClassCastException.
 */
package com.meituan.android.identifycardrecognizer;

import android.view.View;

import com.meituan.android.yoda.fragment.face.FaceFragment;

public final class ActivityClickListener implements View.OnClickListener {
    // 0: back on the photo selector; otherwise handled by the face fragment
    public final int type;
    public final Object target;

    public ActivityClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                PhotoSelectorActivity activity = (PhotoSelectorActivity) target;
                activity.onBackPressed();
                break;
            }
            default:
                FaceFragment.handleClick((FaceFragment) target);
        }
    }

    public static View.OnClickListener create(FaceFragment fragment) {
        return new ActivityClickListener(fragment, 1);
    }
}
