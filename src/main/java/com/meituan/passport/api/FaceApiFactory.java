/*
 * Supplies the FaceApi class and a base URL for each environment to AbsApiFactory, through a
 * lazily created shared instance.
 */
package com.meituan.passport.api;

import com.meituan.android.paladin.PaladinEntry;

public class FaceApiFactory extends AbsApiFactory<FaceApi>{

    static{
        PaladinEntry.record("f56815750215ddf807fca4a32898b960");
    }

    protected static FaceApiFactory instance;

    public static FaceApiFactory getInstance(){
        // The instance is created on the first call and reused after that.
        if(instance == null){
            instance = new FaceApiFactory();
        }
        return instance;
    }

    @Override
    protected Class<FaceApi> getApiClass() {
        return FaceApi.class;
    }

    @Override
    protected String getBaseUrl(int env) {
        // For environments 3 and 2 the host segment of the URL is rewritten to a test or staging
        // host, and the scheme is switched to plain http. Every other value gets the unchanged
        // https URL.
        switch (env){
            case 3:
                return "https://passport.vendor.example/user/api/".replace("vendor", "wpt.test.vendor-internal").replace("https://","http://");
            case 2:
                return "https://passport.vendor.example/user/api/".replace("vendor", "wpt.st.vendor-internal").replace("https://","http://");
            default:
                return "https://passport.vendor.example/user/api/";
        }
    }
}
