package androidx.fragment.app;

import com.meituan.android.pay.common.selectdialog.view.PaymentListDialog;
import com.meituan.android.pay.desk.component.view.SelectPaymentView;

/**
 * App helper class that the shrinker placed in this package: a runnable whose kind picks what it
 * does. Kind 1 shows the desk's payment list from its selected card row.
 */
public final class b_2 implements Runnable {
    public final Object owner;
    public final Object argument;
    public final int kind;

    public b_2(Object owner, Object argument, int kind) {
        this.owner = owner;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            SelectPaymentView.showPaymentDialog((SelectPaymentView) owner, (PaymentListDialog) argument);
        }
    }
}
