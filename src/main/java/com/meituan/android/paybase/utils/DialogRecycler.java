/*
 * Recycles the Message objects a Dialog holds for its cancel, dismiss and show listeners by
 * reading those private fields through reflection. recycleDialogMessages looks up each field on
 * Dialog and passes it to recycleMessageField, which recycles the value only when it is a Message.
 * Errors are caught at both levels and sent with their message to b_2.m0, and a missing field
 * skips the lookups after it.
 */
package com.meituan.android.paybase.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;

import java.lang.reflect.Field;

/**
 * 回收 Dialog 内部持有的 Message 对象
 */
public final class DialogRecycler {

    public static void recycleMessageField(Field field, DialogInterface dialog) {
        try {
            field.setAccessible(true);
            Object o = field.get(dialog);
            if (o instanceof Message) {
                ((Message) o).recycle();
            }
        } catch (Throwable e) {
            com.alipay.sdk.m.j.b_2.m0("DialogUtil_recycle", e.getMessage());
        }
    }

    public static void recycleDialogMessages(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }

        // Only API 26 and later are handled; on older versions the dialog is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Field cancelField = Dialog.class.getDeclaredField("mCancelMessage");
                recycleMessageField(cancelField, dialog);

                Field dismissField = Dialog.class.getDeclaredField("mDismissMessage");
                recycleMessageField(dismissField, dialog);

                Field showField = Dialog.class.getDeclaredField("mShowMessage");
                recycleMessageField(showField, dialog);
            } catch (Throwable e) {
                com.alipay.sdk.m.j.b_2.m0("DialogUtil_recycleDialog", e.getMessage());
            }
        }

    }
}
