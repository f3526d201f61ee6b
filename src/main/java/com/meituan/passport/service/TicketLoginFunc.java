package com.meituan.passport.service;

import rx.functions.Func2;

/**
 * The ticket login call, made once both values CombineLatestUtils waits for are known.
 */
public final class TicketLoginFunc implements Func2 {

    public final TicketLoginService service;

    public TicketLoginFunc(TicketLoginService service) {
        this.service = service;
    }

    @Override
    public Object call(Object first, Object second) {
        return TicketLoginService.ticketLoginObservable(service, (String) first, (String) second);
    }
}
