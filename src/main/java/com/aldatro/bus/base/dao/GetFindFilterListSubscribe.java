/*
 * Bundles five strings and a boolean with an RxRequest. On subscribe it forwards all of them, in
 * order, plus the emitter to RxRequest._lambda$getFindFilterList$42.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class GetFindFilterListSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    private final String first;
    private final String second;
    private final String third;
    private final String fourth;
    private final String fifth;
    /**
     * Primitive, so it cannot be null, unlike the five strings.
     */
    private final boolean flag;

    private GetFindFilterListSubscribe(RxRequest rxRequest, String first, String second, String third, String fourth, String fifth, boolean flag) {
        this.rxRequest = rxRequest;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.flag = flag;
    }

    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first, String second, String third, String fourth, String fifth, boolean flag) {
        return new GetFindFilterListSubscribe(rxRequest, first, second, third, fourth, fifth, flag);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        // The five same-typed strings are passed by position, so a swap among them would still
        // compile. Keep this list aligned with the static method's parameters.
        RxRequest._lambda$getFindFilterList$42(rxRequest, first, second, third, fourth, fifth, flag, emitter);
    }
}
