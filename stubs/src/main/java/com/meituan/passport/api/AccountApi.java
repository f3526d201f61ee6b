package com.meituan.passport.api;

import com.meituan.passport.pojo.CompassData;
import com.sankuai.meituan.retrofit2.Call;

/**
 * Plain stand-in: the sign-in server's account API. AccountApiFactory hands out an implementation
 * whose calls fail, since the sign-in service is not rebuilt.
 */
public interface AccountApi {
    Call<CompassData> getCompassLoginData();
}
