package androidx.profileinstaller;

import com.meituan.android.cashier.fragment.CashierFragment;

import java.util.List;

/**
 * App code the shrinker placed in this library package: the discount guide's primary action. Type
 * 1 expects a CashierFragment and the list of its payment rows, and shows that list again with
 * the guide's flag set (CashierRunnable type 0 is the same call without it).
 */
public final class GuidePrimaryAction implements Runnable {
    public final Object target;
    public final Object argument;
    public final int type;

    public GuidePrimaryAction(Object target, Object argument, int type) {
        this.target = target;
        this.argument = argument;
        this.type = type;
    }

    @Override
    public final void run() {
        ((CashierFragment) target).updatePaymentList((List) argument, true);
    }
}
