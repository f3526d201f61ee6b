package androidx.appcompat.widget;

import com.meituan.android.common.horn2.HornScheduler;

/**
 * App helper class that the shrinker placed in this package: a runnable whose kind picks what it
 * does. Kind 3 is Horn's scheduler step HornScheduler.executeOnService.
 */
public final class b1 implements Runnable {
    public final Object owner;
    public final int kind;

    public b1(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 3) {
            HornScheduler.executeOnService((HornScheduler) owner);
        }
    }
}
