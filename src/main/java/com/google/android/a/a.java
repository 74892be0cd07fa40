/*
 * Base class for binder proxies that holds the remote IBinder and the interface descriptor, and
 * uses them to build and send request parcels.
 */
package com.google.android.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The base class for a Proxy interface implementation.
 */
public class a implements IInterface {
    private final IBinder a;
    private final String b;

    protected a(IBinder remote, String descriptor) {
        this.a = remote;
        this.b = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.a;
    }

    /**
     * The caller owns the returned reply; data is recycled in every case, and reply is also
     * recycled when a RuntimeException escapes.
     */
    protected final Parcel a(Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.a.transact(1, data, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    /**
     * Each request parcel starts with the interface token b; a(Parcel) later recycles it.
     */
    protected final Parcel d() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.b);
        return obtain;
    }
}
