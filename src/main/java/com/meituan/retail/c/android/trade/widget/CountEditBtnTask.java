package com.meituan.retail.c.android.trade.widget;

/**
 * The delayed step of CountEditBtn.scheduleCountCheck: focuses the count field and selects its
 * text for editing.
 */
public final class CountEditBtnTask implements Runnable {
    private final CountEditBtn button;

    private CountEditBtnTask(CountEditBtn button) {
        this.button = button;
    }

    public static CountEditBtnTask create(CountEditBtn button) {
        return new CountEditBtnTask(button);
    }

    @Override
    public void run() {
        CountEditBtn.requestCountFocus(button);
    }
}
