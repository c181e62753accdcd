/*
 * Captures an RxRequest and three strings and, when subscribe is invoked, passes them plus the
 * emitter to RxRequest._lambda$checkCodeWithPhone$3. Construction alone triggers nothing.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class CheckCodeWithPhoneSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    private final String first;
    private final String second;
    private final String third;

    private CheckCodeWithPhoneSubscribe(RxRequest rxRequest, String first, String second, String third) {
        this.rxRequest = rxRequest;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first, String second, String third) {
        return new CheckCodeWithPhoneSubscribe(rxRequest, first, second, third);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        // Exceptions thrown by the static method propagate out of subscribe unchanged, which the
        // throws Exception clause permits.
        RxRequest._lambda$checkCodeWithPhone$3(rxRequest, first, second, third, emitter);
    }
}
