/*
 * Captures an RxRequest and two strings, then on subscribe passes them with the emitter to
 * RxRequest._lambda$getSongAlbumDetail$37. Creating the object sends nothing.
 */
package com.aldatro.bus.base.dao;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

final class GetSongAlbumDetailSubscribe implements FlowableOnSubscribe {
    private final RxRequest rxRequest;
    private final String first;
    private final String second;

    private GetSongAlbumDetailSubscribe(RxRequest rxRequest, String first, String second) {
        this.rxRequest = rxRequest;
        this.first = first;
        this.second = second;
    }

    public static FlowableOnSubscribe lambdaFactory$(RxRequest rxRequest, String first, String second) {
        return new GetSongAlbumDetailSubscribe(rxRequest, first, second);
    }

    @Override
    public void subscribe(FlowableEmitter emitter) throws Exception {
        // Each invocation repeats the call with the same stored strings, since the fields are
        // final and never reassigned.
        RxRequest._lambda$getSongAlbumDetail$37(rxRequest, first, second, emitter);
    }
}
