/*
 * Captures an RxRequest and six strings. When subscribe is invoked, it forwards all of them in
 * order with the emitter to RxRequest._lambda$thirdLogin$2, and nothing is sent at construction.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class ThirdLoginSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    private final String first;
    private final String second;
    private final String third;
    private final String fourth;
    private final String fifth;
    private final String sixth;

    private ThirdLoginSubscribe(RxRequest rxRequest, String first, String second, String third, String fourth, String fifth, String sixth) {
        this.rxRequest = rxRequest;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    /**
     * The six same-typed strings are positional here and in the forwarded call. Any reorder must
     * be applied to both lists at once, or values land in the wrong parameter without a compile
     * error.
     */
    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first, String second, String third, String fourth, String fifth, String sixth) {
        return new ThirdLoginSubscribe(rxRequest, first, second, third, fourth, fifth, sixth);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        RxRequest._lambda$thirdLogin$2(rxRequest, first, second, third, fourth, fifth, sixth, emitter);
    }
}
