/*
 * Captures an RxRequest and three strings in final fields and passes them, followed by the
 * emitter, to RxRequest._lambda$getVerificationCode$1 once subscribe is called. Construction has
 * no side effects.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class GetVerificationCodeSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    private final String first;
    private final String second;
    private final String third;

    private GetVerificationCodeSubscribe(RxRequest rxRequest, String first, String second, String third) {
        this.rxRequest = rxRequest;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first, String second, String third) {
        return new GetVerificationCodeSubscribe(rxRequest, first, second, third);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        // Exceptions from the static method escape subscribe unchanged under its throws Exception
        // clause, and nothing here catches them.
        RxRequest._lambda$getVerificationCode$1(rxRequest, first, second, third, emitter);
    }
}
