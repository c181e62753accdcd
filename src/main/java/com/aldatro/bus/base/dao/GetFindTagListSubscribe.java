/*
 * Captures an RxRequest and one string, and subscribe forwards them with the emitter to
 * RxRequest._lambda$getFindTagList$41. The call is therefore deferred until subscription.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class GetFindTagListSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    private final String first;

    private GetFindTagListSubscribe(RxRequest rxRequest, String first) {
        this.rxRequest = rxRequest;
        this.first = first;
    }

    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first) {
        return new GetFindTagListSubscribe(rxRequest, first);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        // Called afresh on every subscribe invocation, and no result is stored on this object.
        RxRequest._lambda$getFindTagList$41(rxRequest, first, emitter);
    }
}
