/*
 * Defers RxRequest._lambda$addDayPlan$43 until subscription. The factory captures an RxRequest and
 * three strings, and subscribe later hands them, with the emitter, to that static method.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class AddDayPlanSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    private final String first;
    private final String second;
    private final String third;

    private AddDayPlanSubscribe(RxRequest rxRequest, String first, String second, String third) {
        this.rxRequest = rxRequest;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first, String second, String third) {
        return new AddDayPlanSubscribe(rxRequest, first, second, third);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        // Each invocation of subscribe repeats this call with the same captured values, and
        // nothing is cached between invocations.
        RxRequest._lambda$addDayPlan$43(rxRequest, first, second, third, emitter);
    }
}
