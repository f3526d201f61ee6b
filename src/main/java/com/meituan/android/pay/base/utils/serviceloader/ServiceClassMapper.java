/*
 * One class with two roles: as a function it wraps a service Class in a new ServiceHolder and
 * serves as the loader for ServiceLocator's cache, and as a dialog button listener it dismisses
 * the clicked dialog. Both static instances behave the same; only their names mark the role.
 */
package com.meituan.android.pay.base.utils.serviceloader;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.BasePayDialog;

import rx.functions.Func1;

/**
 * 此类用于：
 * <ol>
 * <li>{@link ServiceLocator#serviceCache ServiceLocator.serviceCache}创建指定服务类的服务持有者</li>
 * <li>{@link BasePayDialog BasePayDialog}的按钮点击事件，关闭对话框</li>
 * </ol>
 */
public final class ServiceClassMapper implements Func1, BasePayDialog.OnButtonClickListener {

    public static final ServiceClassMapper classMapper = new ServiceClassMapper();

    public static final ServiceClassMapper dialogClickListener = new ServiceClassMapper();

    @Override
    public Object call(Object aClass) {
        return new ServiceLocator.ServiceHolder((Class) aClass);
    }

    @Override
    public void onClickButton(Dialog dialog) {
        // A null dialog is ignored instead of throwing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
