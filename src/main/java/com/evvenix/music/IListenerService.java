/*
 * Binder interface to a music playback service. Stub is the receiving side: onTransact unpacks
 * each incoming Parcel and calls the matching method. Proxy is the sending side: it packs the
 * arguments into a Parcel and calls transact on a remote IBinder. Both sides must agree on the
 * transaction codes and on the exact order in which each argument is written and read. Every call
 * uses flags 0, so the caller blocks until the reply arrives. Each reply starts with an exception
 * marker that readException checks before any result is read.
 */
package com.evvenix.music;

/**
 * 音乐播放服务的 Binder 接口（与 INotifyCallBack 同样的手写 AIDL 形式）。
 * The service returns a Stub; MusicPlayer holds the interface got from Stub.asInterface, which is
 * the Stub itself inside the app's process.
 */
public interface IListenerService extends android.os.IInterface {
    /**
     * Receiving side: a subclass implements the interface methods, and Stub only decodes
     * transactions into calls on them.
     */
    public abstract static class Stub extends android.os.Binder implements com.evvenix.music.IListenerService {
        /**
         * Token that every Proxy call writes first and that every Stub case checks with
         * enforceInterface. The two sides must use the same string, or enforceInterface throws
         * SecurityException before any argument is read.
         */
        private static final java.lang.String DESCRIPTOR = "com.evvenix.music.IListenerService";

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return the Stub itself, so in-process callers skip Parcel work entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns an IBinder from a service connection into this interface. null gives null, and a
         * binder with no local interface is wrapped in a Proxy that sends transactions.
         */
        public static com.evvenix.music.IListenerService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against a local interface registered under this
            // descriptor by some other type; such a binder falls through to a Proxy instead of a
            // bad cast.
            if (((iin != null) && (iin instanceof com.evvenix.music.IListenerService))) {
                return ((com.evvenix.music.IListenerService) iin);
            }
            return new com.evvenix.music.IListenerService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Dispatches on the transaction code. Each case checks the token, reads the arguments
            // in exactly the order Proxy wrote them, calls the method, writes the no-exception
            // marker and then any result. Returning true marks the code as handled.
            switch (code) {
                // Answers the framework's interface query with the descriptor and performs no
                // token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a raw binder and is rebuilt with
                    // INotifyCallBack.Stub.asInterface before registerCallback sees it; a null
                    // binder becomes null.
                    com.evvenix.music.INotifyCallBack _arg0 = com.evvenix.music.INotifyCallBack.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    com.evvenix.music.INotifyCallBack _arg0 = com.evvenix.music.INotifyCallBack.Stub.asInterface(data.readStrongBinder());
                    // The binder goes through the same conversion as in registration, so
                    // recognising an earlier registration is up to the implementation.
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playAll: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the count-prefixed list that Proxy wrote with writeTypedList. A count
                    // of -1, written for a null list, gives null here.
                    java.util.List<com.evvenix.music.bean.MusicPlaybackTrack> _arg0 = data.createTypedArrayList(com.evvenix.music.bean.MusicPlaybackTrack.CREATOR);
                    int _arg1 = data.readInt();
                    // Booleans travel as ints and any nonzero value reads as true. Proxy writes 1
                    // or 0, so forceShuffle arrives unchanged.
                    boolean _arg2 = (data.readInt() != 0);
                    this.playAll(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playTrack: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int marks presence. 0 means Proxy sent null and no track bytes
                    // follow; otherwise the track is rebuilt from the following bytes by its
                    // CREATOR.
                    com.evvenix.music.bean.MusicPlaybackTrack _arg0 = (0 != data.readInt() ? com.evvenix.music.bean.MusicPlaybackTrack.CREATOR.createFromParcel(data) : null);
                    this.playTrack(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_play: {
                    data.enforceInterface(DESCRIPTOR);
                    // Calls without arguments still consume the token. A reply holding only the
                    // no-exception marker is enough, since Proxy reads nothing after
                    // readException.
                    this.play();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playOrPause: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same int encoding as every boolean argument, so 0 means false and 1 means
                    // true.
                    boolean _arg0 = (data.readInt() != 0);
                    this.playOrPause(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_next: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (data.readInt() != 0);
                    this.next(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_prev: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (data.readInt() != 0);
                    this.prev(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_seek: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read with readLong to match Proxy's writeLong; reading an int here would
                    // leave the parcel misaligned.
                    long _arg0 = data.readLong();
                    this.seek(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_position: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.position();
                    reply.writeNoException();
                    // The value goes after writeNoException because Proxy calls readException
                    // first and only then reads the result.
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_duration: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.duration();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isPlaying();
                    reply.writeNoException();
                    // A boolean result goes back as 1 or 0, and Proxy treats any nonzero int as
                    // true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPause: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isPause();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isInitialized: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isInitialized();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getCurrentTrack: {
                    data.enforceInterface(DESCRIPTOR);
                    com.evvenix.music.bean.MusicPlaybackTrack _result = this.getCurrentTrack();
                    reply.writeNoException();
                    // Writes a presence flag and then the track, so a null current track survives
                    // the trip. PARCELABLE_WRITE_RETURN_VALUE tells the track it is being written
                    // as a return value.
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_getCurrentTrackPos: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getCurrentTrackPos();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setPlayMode: {
                    data.enforceInterface(DESCRIPTOR);
                    // The mode int is handed over unchecked; any range check is left to
                    // setPlayMode.
                    int _arg0 = data.readInt();
                    this.setPlayMode(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCompleteStop: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (data.readInt() != 0);
                    this.setCompleteStop(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder.onTransact, which handles the framework's own
                    // codes and reports others as not handled.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Sending side, used when the binder has no local interface. It holds only the remote
         * IBinder and caches nothing, so every getter below is a fresh blocking transaction.
         */
        private static class Proxy implements com.evvenix.music.IListenerService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder, so a proxy can be passed on to other binder calls or
                // compared by its binder.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallback(com.evvenix.music.INotifyCallBack callBack) throws android.os.RemoteException {
                // Each Proxy method takes two pooled Parcels and recycles both in finally, so they
                // go back to the pool even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, and the Stub side then receives
                    // null.
                    _data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    // transact blocks until the service replies. It throws RemoteException, for
                    // example DeadObjectException once the service process has died.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows an exception that the service side wrote into the reply; otherwise
                    // it consumes the no-exception marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(com.evvenix.music.INotifyCallBack callBack) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playAll(java.util.List<com.evvenix.music.bean.MusicPlaybackTrack> list, int position, boolean forceShuffle) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the element count and then each track. A null list is written as -1
                    // and arrives as null.
                    _data.writeTypedList(list);
                    _data.writeInt(position);
                    // Written after position in the same order that onTransact reads them, an int
                    // and then the boolean as 1 or 0; swapping these two lines would swap their
                    // meanings on the other side.
                    _data.writeInt(forceShuffle ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_playAll, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playTrack(com.evvenix.music.bean.MusicPlaybackTrack track) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Presence flag first, then the track's own bytes. Flags 0 marks this as an
                    // argument, not a return value.
                    if (track != null) { _data.writeInt(1); track.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_playTrack, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void play() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_play, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pause() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playOrPause(boolean notifyClient) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0 to match the nonzero test in onTransact.
                    _data.writeInt(notifyClient ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_playOrPause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void next(boolean force) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(force ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_next, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void prev(boolean force) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(force ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_prev, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void seek(long position) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as a full long, so positions past the int range still arrive intact.
                    _data.writeLong(position);
                    mRemote.transact(Stub.TRANSACTION_seek, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long position() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                // Declared before try so it can be returned after finally. It is assigned only
                // after readException succeeds, so a returned value always comes from a clean
                // reply.
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_position, _data, _reply, 0);
                    _reply.readException();
                    // Reads the long that onTransact wrote right after the no-exception marker.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long duration() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_duration, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPlaying() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true, mirroring the 1 or 0 written by onTransact.
                    _result = (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPause() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPause, _data, _reply, 0);
                    _reply.readException();
                    _result = (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isInitialized() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isInitialized, _data, _reply, 0);
                    _reply.readException();
                    _result = (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.evvenix.music.bean.MusicPlaybackTrack getCurrentTrack() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.evvenix.music.bean.MusicPlaybackTrack _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentTrack, _data, _reply, 0);
                    _reply.readException();
                    // Mirrors the presence flag written in onTransact: 0 gives null without
                    // reading further, otherwise the track is rebuilt from the reply.
                    _result = (0 != _reply.readInt() ? com.evvenix.music.bean.MusicPlaybackTrack.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getCurrentTrackPos() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentTrackPos, _data, _reply, 0);
                    _reply.readException();
                    // The int is returned exactly as the service wrote it, with no range check on
                    // this side.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setPlayMode(int mode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The mode is sent as is; values outside 1 to 3 are not rejected here.
                    _data.writeInt(mode);
                    mRemote.transact(Stub.TRANSACTION_setPlayMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setCompleteStop(boolean completeStop) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // true is sent as 1 and false as 0.
                    _data.writeInt(completeStop ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setCompleteStop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order. Renumbering changes
         * which method a code reaches, so the sending and receiving sides must be built with the
         * same table.
         */
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_playAll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_playTrack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_play = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_pause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_playOrPause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_next = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_prev = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_seek = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_position = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_duration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_isPlaying = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_isPause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_isInitialized = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_getCurrentTrack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_getCurrentTrackPos = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_setPlayMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_setCompleteStop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    }

    /** 注册播放事件回调（INotifyCallBack.notifyClient(action, playPos)） */
    public void registerCallback(com.evvenix.music.INotifyCallBack callBack) throws android.os.RemoteException;

    /**
     * Sent in the same way as registerCallback: the callback's binder, or null for a null
     * callback.
     */
    public void unregisterCallback(com.evvenix.music.INotifyCallBack callBack) throws android.os.RemoteException;

    /** 设置播放队列并从 position 开始播放；forceShuffle 为 true 时随机播放 */
    public void playAll(java.util.List<com.evvenix.music.bean.MusicPlaybackTrack> list, int position, boolean forceShuffle) throws android.os.RemoteException;

    /** 只播放一个音频（队列被替换为这一个） */
    public void playTrack(com.evvenix.music.bean.MusicPlaybackTrack track) throws android.os.RemoteException;

    /**
     * These calls take no arguments and return nothing, but because flags are 0 they still wait
     * for the service's reply.
     */
    public void play() throws android.os.RemoteException;

    public void pause() throws android.os.RemoteException;

    public void stop() throws android.os.RemoteException;

    /** 播放/暂停切换；notifyClient 为 true 时回调 ACTION_PLAY / ACTION_PAUSE */
    public void playOrPause(boolean notifyClient) throws android.os.RemoteException;

    /** 下一首 */
    public void next(boolean force) throws android.os.RemoteException;

    /** 上一首 */
    public void prev(boolean force) throws android.os.RemoteException;

    /** 跳到指定位置（毫秒） */
    public void seek(long position) throws android.os.RemoteException;

    /**
     * Each call is a separate round trip through transact when the binder is remote, so frequent
     * polling costs one transaction per read.
     */
    public long position() throws android.os.RemoteException;

    public long duration() throws android.os.RemoteException;

    /**
     * isPlaying and isPause are separate transactions, so reading both can mix states from two
     * moments if playback changes in between.
     */
    public boolean isPlaying() throws android.os.RemoteException;

    public boolean isPause() throws android.os.RemoteException;

    public boolean isInitialized() throws android.os.RemoteException;

    /**
     * Can return null; a presence flag in the reply carries that across processes.
     */
    public com.evvenix.music.bean.MusicPlaybackTrack getCurrentTrack() throws android.os.RemoteException;

    /**
     * Returned as a plain int exactly as the service reports it.
     */
    public int getCurrentTrackPos() throws android.os.RemoteException;

    /** 播放模式：1 顺序，2 单曲循环，3 随机 */
    public void setPlayMode(int mode) throws android.os.RemoteException;

    /** 为 true 时当前音频播完后停止（定时：播完当前） */
    public void setCompleteStop(boolean completeStop) throws android.os.RemoteException;

}
