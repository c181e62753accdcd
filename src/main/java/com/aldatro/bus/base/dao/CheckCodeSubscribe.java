/*
 * Holds an RxRequest and four strings until a subscriber arrives, then forwards them with the
 * FlowableEmitter to RxRequest._lambda$checkCode$4. No work happens when the source is built.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class CheckCodeSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    private final String first;
    private final String second;
    private final String third;
    private final String fourth;

    private CheckCodeSubscribe(RxRequest rxRequest, String first, String second, String third, String fourth) {
        this.rxRequest = rxRequest;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Argument order is kept exactly when forwarded, so swapping two strings here silently swaps
     * them in the later call. No null checks are made.
     */
    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first, String second, String third, String fourth) {
        return new CheckCodeSubscribe(rxRequest, first, second, third, fourth);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        RxRequest._lambda$checkCode$4(rxRequest, first, second, third, fourth, emitter);
    }
}
