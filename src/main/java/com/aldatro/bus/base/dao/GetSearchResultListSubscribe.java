/*
 * Defers RxRequest._lambda$getSearchResultList$46 until subscription. The factory captures three
 * strings and an RxRequest, which are later forwarded in order together with the emitter.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class GetSearchResultListSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    private final String first;
    private final String second;
    private final String third;

    private GetSearchResultListSubscribe(RxRequest rxRequest, String first, String second, String third) {
        this.rxRequest = rxRequest;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first, String second, String third) {
        return new GetSearchResultListSubscribe(rxRequest, first, second, third);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        // Because the three strings share a type, swapping them compiles without error. Keep this
        // argument order matched to the static method's parameters.
        RxRequest._lambda$getSearchResultList$46(rxRequest, first, second, third, emitter);
    }
}
