/*
 * Defers RxRequest._lambda$getPicBookDetail$36 until subscription. It carries one string, one
 * boolean and the RxRequest from the factory to that call, along with the emitter.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class GetPicBookDetailSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    private final String first;
    /**
     * A primitive, so it is captured by value and has no null case, unlike the string.
     */
    private final boolean flag;

    private GetPicBookDetailSubscribe(RxRequest rxRequest, String first, boolean flag) {
        this.rxRequest = rxRequest;
        this.first = first;
        this.flag = flag;
    }

    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first, boolean flag) {
        return new GetPicBookDetailSubscribe(rxRequest, first, flag);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        RxRequest._lambda$getPicBookDetail$36(rxRequest, first, flag, emitter);
    }
}
