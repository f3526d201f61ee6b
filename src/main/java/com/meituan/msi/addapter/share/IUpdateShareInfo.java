/*
 * Binds the name updateShareInfo to the method below, which takes UpdateShareInfoParam.
 */
package com.meituan.msi.addapter.share;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/** The updateShareInfo API, which a host implements. */
public interface IUpdateShareInfo extends IMsiApi {
    /**
     * No response class is given, so the annotation keeps its Void default.
     */
    @MsiApiMethod(name = "updateShareInfo", request = UpdateShareInfoParam.class)
    void updateShareInfo(UpdateShareInfoParam param, IMsiContext context);
}
