/*
 * Holds one string and an RxRequest, and forwards both with the emitter to
 * RxRequest._lambda$getSongAlbumList$38 when subscribe is invoked rather than at construction.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class GetSongAlbumListSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    private final String first;

    private GetSongAlbumListSubscribe(RxRequest rxRequest, String first) {
        this.rxRequest = rxRequest;
        this.first = first;
    }

    /**
     * No validation happens here, so an empty or null string reaches the static method as passed.
     */
    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first) {
        return new GetSongAlbumListSubscribe(rxRequest, first);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        RxRequest._lambda$getSongAlbumList$38(rxRequest, first, emitter);
    }
}
