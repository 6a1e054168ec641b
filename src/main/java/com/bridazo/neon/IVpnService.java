/*
 * Lets a client ask the bound VPN service whether it runs and tell it to stop, whether the client
 * is in the same process or another. A client passes the IBinder it got from binding to
 * Stub.asInterface. In the same process it gets the service object itself; otherwise it gets a
 * Proxy that writes each call into a Parcel and sends it through transact. On the service side,
 * onTransact reads the transaction code, checks the interface token and calls the method the
 * service implements. Both sides share DESCRIPTOR and the two TRANSACTION codes, so these must
 * match on each end.
 */
package com.bridazo.neon;

/**
 * The binder of service/SocksVpnService, written by hand in the shape the AIDL tool gives for
 * interface IVpnService { boolean isRunning(); void stop(); }.
 */
public interface IVpnService extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.bridazo.neon.IVpnService {
        /**
         * Interface token that the proxy writes before each call and that enforceInterface checks;
         * a mismatch makes the service side throw instead of running the call.
         */
        private static final java.lang.String DESCRIPTOR = "com.bridazo.neon.IVpnService";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR, which is what lets queryLocalInterface in
            // asInterface find it when the client runs in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.bridazo.neon.IVpnService interface,
         * generating a proxy if needed.
         */
        public static com.bridazo.neon.IVpnService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns non-null only for a binder living in this process; then
            // calls go straight to the object, with no Parcel.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.bridazo.neon.IVpnService))) {
                return ((com.bridazo.neon.IVpnService) iin);
            }
            return new com.bridazo.neon.IVpnService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // The system's query for the descriptor carries no interface token, so it is
                // answered before any enforceInterface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_isRunning: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isRunning();
                    reply.writeNoException();
                    // A boolean travels as an int, 1 for true and 0 for false; Proxy.isRunning
                    // reads any non-zero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(descriptor);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder, which handles its own system
                    // transactions and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.bridazo.neon.IVpnService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isRunning() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous: transact blocks until the service's
                    // onTransact has filled _reply.
                    mRemote.transact(Stub.TRANSACTION_isRunning, _data, _reply, 0);
                    // Rethrows an exception the service wrote in place of writeNoException, before
                    // any result is read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    // Both parcels come from a shared pool and go back in finally, also when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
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
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION because lower values are reserved; for example
         * stop is FIRST_CALL_TRANSACTION + 1, and Stub and Proxy must agree on this numbering.
         */
        static final int TRANSACTION_isRunning = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public boolean isRunning() throws android.os.RemoteException;

    public void stop() throws android.os.RemoteException;
}
