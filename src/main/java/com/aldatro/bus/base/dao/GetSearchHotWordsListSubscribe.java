/*
 * Captures only an RxRequest. Each subscribe call hands it and the emitter to
 * RxRequest._lambda$getSearchHotWordsList$45, with no other captured values.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class GetSearchHotWordsListSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;

    private GetSearchHotWordsListSubscribe(RxRequest rxRequest) {
        this.rxRequest = rxRequest;
    }

    /**
     * A new instance is returned on every call, even for the same RxRequest.
     */
    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest) {
        return new GetSearchHotWordsListSubscribe(rxRequest);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        RxRequest._lambda$getSearchHotWordsList$45(rxRequest, emitter);
    }
}
