/*
 * Defers RxRequest._lambda$removeDayPlan$44 until subscribe runs. It passes along the RxRequest
 * and three strings captured by the factory, then the emitter.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class RemoveDayPlanSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    private final String first;
    private final String second;
    private final String third;

    private RemoveDayPlanSubscribe(RxRequest rxRequest, String first, String second, String third) {
        this.rxRequest = rxRequest;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Each call returns a new instance with final fields. Stored values are not checked, so null
     * reaches the static method as given.
     */
    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first, String second, String third) {
        return new RemoveDayPlanSubscribe(rxRequest, first, second, third);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        RxRequest._lambda$removeDayPlan$44(rxRequest, first, second, third, emitter);
    }
}
