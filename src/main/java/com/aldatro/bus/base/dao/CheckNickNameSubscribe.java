/*
 * Wraps a single string and an RxRequest so that RxRequest._lambda$checkNickName$5 is called with
 * them and the emitter only when subscribe runs.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class CheckNickNameSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    private final String first;

    private CheckNickNameSubscribe(RxRequest rxRequest, String first) {
        this.rxRequest = rxRequest;
        this.first = first;
    }

    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first) {
        return new CheckNickNameSubscribe(rxRequest, first);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        // The string is forwarded as stored, including null, since nothing here checks it.
        RxRequest._lambda$checkNickName$5(rxRequest, first, emitter);
    }
}
