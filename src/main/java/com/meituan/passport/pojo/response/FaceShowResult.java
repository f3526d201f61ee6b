package com.meituan.passport.pojo.response;

/** Whether the face sign-in is offered to this account. */
public class FaceShowResult {
    public boolean show;
}
