/*
 * Maps a confirm value to a new request flow after writing that value into the task's shared
 * request as the confirm field.
 */
package com.meituan.passport.service;

import com.meituan.android.neohybrid.core.ParamsNotifier;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.pojo.request.BindMobileRequest;
import com.meituan.passport.utils.CombineLatestUtils;

import rx.functions.Func1;

public final class ConfirmCodeFunc implements Func1 {
    public final BindMobileTask task;

    public ConfirmCodeFunc(BindMobileTask task) {
        this.task = task;
    }

    @Override
    public final Object call(Object value) {
        Integer confirm = (Integer) value;
        // The value is stored as text, so 1 becomes "1"; a null value fails at intValue.
        this.task.request.addField("confirm", ParamEncoder.<String>create(Integer.toString(confirm.intValue())));
        return CombineLatestUtils.combineLatestFlatMap(new ParamsNotifier(task, confirm));
    }
}
