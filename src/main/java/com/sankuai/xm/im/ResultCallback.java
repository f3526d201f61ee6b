package com.sankuai.xm.im;

/** The answer of an IM query, under the name the IM UI uses for the client's callback. */
public abstract class ResultCallback<T> extends IMClient.ResultCallback<T> {
}
