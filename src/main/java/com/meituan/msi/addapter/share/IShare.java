/*
 * Binds the name mtShare to share, which takes MTShareParam and answers with MTShareResponse.
 */
package com.meituan.msi.addapter.share;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/** The mtShare API, which a host implements. */
public interface IShare extends IMsiApi {
    /**
     * The method returns void, so the answer goes back through the context.
     */
    @MsiApiMethod(name = "mtShare", request = MTShareParam.class, response = MTShareResponse.class)
    void share(MTShareParam param, IMsiContext context);
}
