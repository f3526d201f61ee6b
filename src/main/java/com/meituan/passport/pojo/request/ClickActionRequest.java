package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.ParamEncoder;

/** The older name of a request that carries one parameter. */
public class ClickActionRequest<T> extends TicketRequest<T> {
    public ClickActionRequest(ParamEncoder<T> param) {
        super(param);
    }
}
