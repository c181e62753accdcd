/*
 * Defines a Binder callback through which a remote side reports a playback action and an audio
 * position to a client. Stub is the receiving end: it registers itself under DESCRIPTOR, and
 * onTransact unpacks incoming transactions and calls the implementation's notifyClient.
 * asInterface gives callers either the local Stub when it lives in the same process, or a Proxy
 * that writes the two ints into a Parcel and sends them through the remote binder. Both ends must
 * agree on DESCRIPTOR, the transaction code and the argument order, action then playPos.
 */
package com.evvenix.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 音乐播放操作回调接口
 */
public interface INotifyCallBack extends android.os.IInterface {
    //interface 抽象类的添加
    public abstract static class Stub extends Binder implements com.evvenix.music.INotifyCallBack {
        /**
         * Interface token the proxy writes first and enforceInterface checks; both ends must use
         * the identical string or the call is rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.evvenix.music.INotifyCallBack";

        //contructor
        public Stub() {
            // Attaching the interface lets queryLocalInterface in asInterface hand back this very
            // object in-process, so same-process calls skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.evvenix.music.INotifyCallBack interface,
         * generating a proxy if needed.
         */
        public static com.evvenix.music.INotifyCallBack asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface gives a non-null result only for a binder that lives in this
            // process.
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.evvenix.music.INotifyCallBack))) {
                return ((com.evvenix.music.INotifyCallBack) iin);
            }
            // Binder from another process: wrap it in a Proxy that turns each call into a
            // transaction.
            return new com.evvenix.music.INotifyCallBack.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Standard descriptor query from the Binder framework, answered with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_notifyClient: {
                    // Reads follow the proxy's write order exactly: token, action, playPos. For
                    // example, a proxy writing 4 then 1200 arrives here as action 4 and playPos
                    // 1200.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.notifyClient(_arg0, _arg1);
                    // Written after notifyClient returns so the proxy's readException sees a
                    // success header.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes other than these two go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.evvenix.music.INotifyCallBack {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 回调函数
             *
             * @param action  回调的动作类型
             * @param playPos 音频播放的位置
             */
            @Override
            public void notifyClient(int action, int playPos) throws android.os.RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, even if
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(action);
                    _data.writeInt(playPos);
                    // Flags 0 makes this a blocking call that waits for the reply parcel.
                    mRemote.transact(Stub.TRANSACTION_notifyClient, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * First user-defined transaction code, and the only one this interface uses.
         */
        static final int TRANSACTION_notifyClient = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    /**
     * 回调函数
     *
     * @param action  回调的动作类型
     * @param playPos 音频播放的位置
     */
    public void notifyClient(int action, int playPos) throws android.os.RemoteException;
}
