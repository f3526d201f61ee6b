/*
 * Reports whether live photo capture is supported by looking up a manager class by name and
 * calling its static isSupported(Context) through reflection; any failure, such as that class
 * being absent, gives false.
 */
package com.meituan.msi.api.common;

import android.content.Context;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

import java.lang.reflect.Method;

public class LivePhotoApi implements IMsiApi {

    @MsiApiMethod(name = "getLivePhotoSupportSync", response = LivePhotoSupportResponse.class)
    public LivePhotoSupportResponse getLivePhotoSupportSync(MsiContext msiContext) {
        LivePhotoSupportResponse resp = new LivePhotoSupportResponse();
        try {
            Class<?> sdkClass = Class.forName("com.sankuai.waimai.ugc.creator.livephoto.LivePhotoManager");
            Method m = sdkClass.getMethod("isSupported", Context.class);
            // isSupported is static, so invoke gets a null receiver and the app Context from
            // MsiEnvironment.
            resp.support = (Boolean) m.invoke(null, MsiEnvironment.getContext());
        } catch (Exception exception) {
            resp.support = false;
        }
        return resp;

    }
}
