/*
 * Captures an RxRequest and one string, and calls RxRequest._lambda$getVideoAlbumList$40 with them
 * plus the emitter whenever subscribe is invoked.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class GetVideoAlbumListSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    /**
     * Final and set once in the constructor, so every subscribe call forwards the same value.
     */
    private final String first;

    private GetVideoAlbumListSubscribe(RxRequest rxRequest, String first) {
        this.rxRequest = rxRequest;
        this.first = first;
    }

    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first) {
        return new GetVideoAlbumListSubscribe(rxRequest, first);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        RxRequest._lambda$getVideoAlbumList$40(rxRequest, first, emitter);
    }
}
