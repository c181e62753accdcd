/*
 * Delays RxRequest._lambda$getBooksAlbumInfo$34 until subscription. The two strings given to the
 * factory are kept in final fields and forwarded in the same order together with the emitter.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class GetBooksAlbumInfoSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    private final String first;
    private final String second;

    private GetBooksAlbumInfoSubscribe(RxRequest rxRequest, String first, String second) {
        this.rxRequest = rxRequest;
        this.first = first;
        this.second = second;
    }

    /**
     * Each call builds a separate instance, so sources created from different arguments share no
     * state.
     */
    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first, String second) {
        return new GetBooksAlbumInfoSubscribe(rxRequest, first, second);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        RxRequest._lambda$getBooksAlbumInfo$34(rxRequest, first, second, emitter);
    }
}
