package com.dianping.titansmodel.apimodel;

import org.json.JSONObject;

/**
 * The arguments a page passes to the bridge call for uploading a photo, as the page sent them.
 */
public final class UploadPhotoParams implements ParamInitializable {

    public JSONObject params;

    @Override
    public final void initParamWithJSON(JSONObject json) {
        this.params = json;
    }
}
