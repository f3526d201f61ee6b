/*
 * Declares the account APIs a host implements, each bound to a page-facing name by its
 * MsiApiMethod annotation. The Sync variants hand back their response as the return value. The
 * void variants return nothing, so any answer has to travel through the context they are given.
 */
package com.meituan.msi.adapter.mtlogin;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/** The account APIs: log in and out, check the session, and read the logged-in user. */
public interface IMsiMtLogin extends IMsiApi {
    /**
     * The sync form of mtCheckSession: it returns the same response type directly instead of
     * through the context.
     */
    @MsiApiMethod(name = "mtCheckSessionSync", response = MtCheckSessionResponse.class)
    MtCheckSessionResponse checkSessionSync(IMsiContext context);

    @MsiApiMethod(name = "mtCheckSession", response = MtCheckSessionResponse.class)
    void mtCheckSession(IMsiContext context);

    /**
     * getUserInfo, mtGetUserInfo and mtGetUserInfoSync all take MtGetUserInfoParam and answer with
     * MtUserInfoResponse.
     */
    @MsiApiMethod(name = "mtGetUserInfo", request = MtGetUserInfoParam.class, response = MtUserInfoResponse.class)
    void getMTUserInfo(MtGetUserInfoParam param, IMsiContext context);

    @MsiApiMethod(name = "mtGetUserInfoSync", request = MtGetUserInfoParam.class, response = MtUserInfoResponse.class)
    MtUserInfoResponse getMTUserInfoSync(MtGetUserInfoParam param, IMsiContext context);

    @MsiApiMethod(name = "getUserInfo", request = MtGetUserInfoParam.class, response = MtUserInfoResponse.class)
    void getUserInfo(MtGetUserInfoParam param, IMsiContext context);

    /**
     * login and mtLogin are two API names with identical request and response types.
     */
    @MsiApiMethod(name = "login", request = MtLoginParam.class, response = MtLoginResponse.class)
    void msiLogin(MtLoginParam param, IMsiContext context);

    @MsiApiMethod(name = "mtLogin", request = MtLoginParam.class, response = MtLoginResponse.class)
    void msiMtLogin(MtLoginParam param, IMsiContext context);

    /**
     * No response class is declared here, so mtLogout keeps the annotation's Void default.
     */
    @MsiApiMethod(name = "mtLogout", request = MtLogoutParam.class)
    void msiMtLogout(MtLogoutParam param, IMsiContext context);
}
