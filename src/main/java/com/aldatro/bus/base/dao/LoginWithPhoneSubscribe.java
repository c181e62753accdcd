/*
 * Holds an RxRequest and three strings until subscription, then forwards them and the emitter to
 * RxRequest._lambda$loginWithPhone$6. Constructing the object does not call it.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class LoginWithPhoneSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    private final String first;
    private final String second;
    private final String third;

    private LoginWithPhoneSubscribe(RxRequest rxRequest, String first, String second, String third) {
        this.rxRequest = rxRequest;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first, String second, String third) {
        return new LoginWithPhoneSubscribe(rxRequest, first, second, third);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        // The three strings are positional and share a type, so keep their order matched to the
        // static method's parameters. A swap would still compile.
        RxRequest._lambda$loginWithPhone$6(rxRequest, first, second, third, emitter);
    }
}
