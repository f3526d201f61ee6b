package com.dianping.titansadapter;

import com.dianping.titans.js.IJSHandlerDelegate;
import com.dianping.titans.js.JsBridgeResult;
import com.dianping.titansmodel.BaseResult2;
import com.dianping.titansmodel.CityLocationResult;
import com.dianping.titansmodel.FingerprintResult2;
import com.dianping.titansmodel.ShareResult;
import com.dianping.titansmodel.UserInfoResult;

import org.json.JSONObject;

/**
 * What the host app answers for the web container's JS bridge: the container hands each bridge
 * call of a page to the performer given to KNBWebManager.init, with the page's callback.
 */
public abstract class AbstractJSBPerformer {

    /** Whether the host answers the call id that onPerform receives. */
    public abstract boolean isPerformerApiSupported(int apiId);

    public abstract void uploadPhoto(com.dianping.titansmodel.apimodel.UploadPhotoParams params, IJSHandlerDelegate<Object> delegate);

    public abstract void getFingerprint(com.dianping.titansmodel.apimodel.c_2 params, IJSHandlerDelegate<FingerprintResult2> delegate);

    public abstract void login(IJSHandlerDelegate<BaseResult2> delegate);

    public abstract void logout(IJSHandlerDelegate<BaseResult2> delegate);

    public abstract void getUserInfo(IJSHandlerDelegate<UserInfoResult> delegate);

    public abstract void getCityInfo(IJSHandlerDelegate<CityLocationResult> delegate);

    public abstract void pay(com.dianping.titansmodel.apimodel.e_2 params, IJSHandlerDelegate<Object> delegate);

    public abstract void getLocation(JSONObject params, IJSHandlerDelegate<JsBridgeResult> delegate);

    public abstract void bind(com.dianping.titansmodel.apimodel.BindParams params, IJSHandlerDelegate<Object> delegate);

    public abstract void share(com.dianping.titansmodel.apimodel.ShareParams params, IJSHandlerDelegate<ShareResult> delegate);

    /**
     * A call the host claimed by isPerformerApiSupported. The container keeps no handling of its
     * own for it: the host's override answers the page.
     */
    public void onPerform(int apiId, JSONObject params, IJSHandlerDelegate<JsBridgeResult> delegate) {
    }

    /** Sharing an image; as onPerform, the host's override answers the page. */
    public void shareImage(JSONObject params, IJSHandlerDelegate<ShareResult> delegate) {
    }
}
