package com.meituan.passport.pojo;

/**
 * What the unlock web page sends back ("data" of its broadcast): the scene the page ran in; for
 * "shortenedProcess" the unlocked user is already stored and the login goes on with it.
 */
public class H5Result {

    public String sceneType;

    @Override
    public String toString() {
        return "H5Result{sceneType=" + sceneType + "}";
    }
}
