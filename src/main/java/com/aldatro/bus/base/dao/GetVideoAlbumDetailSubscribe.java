/*
 * Defers RxRequest._lambda$getVideoAlbumDetail$39 until subscription. It carries two strings from
 * the factory to that call in the same order, with the emitter appended last.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class GetVideoAlbumDetailSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    private final String first;
    private final String second;

    private GetVideoAlbumDetailSubscribe(RxRequest rxRequest, String first, String second) {
        this.rxRequest = rxRequest;
        this.first = first;
        this.second = second;
    }

    /**
     * Returns a fresh instance per call. Its fields are final, so each subscribe on one instance
     * sees the same values.
     */
    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first, String second) {
        return new GetVideoAlbumDetailSubscribe(rxRequest, first, second);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        RxRequest._lambda$getVideoAlbumDetail$39(rxRequest, first, second, emitter);
    }
}
