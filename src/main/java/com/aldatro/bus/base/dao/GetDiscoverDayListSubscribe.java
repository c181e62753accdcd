/*
 * Captures one string and an RxRequest, then on each subscribe call passes both and the emitter to
 * RxRequest._lambda$getDiscoverDayList$33.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class GetDiscoverDayListSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    private final String first;

    /**
     * The constructor is private, so other classes obtain instances through lambdaFactory$, which
     * returns the FlowableOnSubscribe interface type.
     */
    private GetDiscoverDayListSubscribe(RxRequest rxRequest, String first) {
        this.rxRequest = rxRequest;
        this.first = first;
    }

    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first) {
        return new GetDiscoverDayListSubscribe(rxRequest, first);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        RxRequest._lambda$getDiscoverDayList$33(rxRequest, first, emitter);
    }
}
