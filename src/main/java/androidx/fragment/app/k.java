package androidx.fragment.app;

import android.view.View;

/**
 * App helper class that the shrinker placed in this package: a runnable whose kind picks what it
 * does. Kind 1 lays the camera view out again after its ratio lock changed.
 */
public final class k implements Runnable {
    public final Object owner;
    public final int kind;

    public k(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            ((View) owner).requestLayout();
        }
    }
}
