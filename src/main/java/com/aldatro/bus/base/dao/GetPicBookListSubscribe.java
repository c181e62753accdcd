/*
 * Captures an RxRequest and a single string. When subscribe runs, it forwards them and the emitter
 * to RxRequest._lambda$getPicBookList$35, and building the object makes no call.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class GetPicBookListSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    /**
     * Stored as given, so a null passes through untouched.
     */
    private final String first;

    private GetPicBookListSubscribe(RxRequest rxRequest, String first) {
        this.rxRequest = rxRequest;
        this.first = first;
    }

    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first) {
        return new GetPicBookListSubscribe(rxRequest, first);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        RxRequest._lambda$getPicBookList$35(rxRequest, first, emitter);
    }
}
