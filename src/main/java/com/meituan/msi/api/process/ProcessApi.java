/*
 * Returns the name of the process this code runs in, read using the application context, or an
 * error when the name can't be determined.
 */
package com.meituan.msi.api.process;

import android.text.TextUtils;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.sankuai.common.utils.ProcessUtils;

public class ProcessApi implements IMsiApi {

    @MsiApiMethod(name = "getCurrentProcessInfo", response = ProcessInfoResponse.class)
    public void getCurrentProcessInfo(MsiContext context) {
        String processName = ProcessUtils.getCurrentProcessName(MsiEnvironment.getContext());
        // A null or empty name is treated as a client-side failure with code 20001 instead of
        // being returned blank.
        if (TextUtils.isEmpty(processName)) {
            context.onError("current process name is empty", ApiError.clientError(20001));
            return;
        }
        ProcessInfoResponse response = new ProcessInfoResponse();
        response.processName = processName;
        context.onSuccess(response);
    }
}
