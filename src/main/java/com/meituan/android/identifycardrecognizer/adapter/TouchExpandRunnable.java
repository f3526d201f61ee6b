/*
 * Runs one of two tasks chosen by type: type 0 enlarges the touch area of an ImagesAdapter cell's
 * select icon, and any other type calls FaceFragment.runDelayedTask. The target must match its
 * type because of the casts in run.
 */
package com.meituan.android.identifycardrecognizer.adapter;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.meituan.android.yoda.fragment.face.FaceFragment;

public final class TouchExpandRunnable implements Runnable {
    public final int type;
    public final Object target;

    @Override // java.lang.Runnable
    public final void run() {
        // Type 0 enlarges the select icon's touch area; any other type runs the face fragment's task.
        switch (this.type) {
            case 0:
                ImagesAdapter.ImageViewHolder imageViewHolder = (ImagesAdapter.ImageViewHolder) this.target;
                // The delegate is installed on the parent, whose coordinates the hit rect uses. A
                // 40x40 icon at (10,10) gets a hit area from (-20,-20) to (80,80). A parent holds
                // one delegate, so a later one replaces it.
                if (View.class.isInstance(imageViewHolder.selectIcon.getParent())) {
                    Rect rect = new Rect();
                    imageViewHolder.selectIcon.getHitRect(rect);
                    rect.top -= 30;
                    rect.bottom += 30;
                    rect.left -= 30;
                    rect.right += 30;
                    ((View) imageViewHolder.selectIcon.getParent()).setTouchDelegate(new TouchDelegate(rect, imageViewHolder.selectIcon));
                    return;
                }
                return;
            default:
                FaceFragment.runDelayedTask((FaceFragment) this.target);
                return;
        }
    }

    public TouchExpandRunnable(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    /**
     * Builds the type 1 task, which runs the fragment's delayed task.
     */
    public static Runnable createTask(FaceFragment faceFragment) {
        return new TouchExpandRunnable(faceFragment, 1);
    }
}
