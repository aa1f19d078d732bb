package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab implements IInterface {
    private final IBinder binder;
    private final String interfaceToken;

    protected zab(IBinder iBinder, String iadName) {
        super();
        this.binder = iBinder;
        this.interfaceToken = iadName;
    }

    /**
     * Sends the transaction and returns the reply Parcel after checking it for an exception.
     *
     * The data Parcel is recycled automatically; the reply Parcel is recycled only if reading it fails
     * with a runtime exception.
     */
    protected final Parcel a(int code, Parcel data) throws RemoteException {
        // On a normal return the caller owns the reply and must recycle it.
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply.
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    public IBinder asBinder() {
        return binder;
    }

    /**
     * Sends the transaction and checks the reply for an exception.
     *
     * After sending, the input parcel and the reply parcel are recycled automatically.
     */
    protected final void b(int code, Parcel data) throws RemoteException {
        // Used for calls that return nothing. Both parcels are recycled on every path.
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Sends the transaction as a one way call.
     *
     * No reply is read and the data Parcel is recycled automatically.
     */
    protected final void c(int code, Parcel data) {
        try {
            this.binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // Lets a RemoteException pass up unchanged even though this method declares no checked
            // exception.
            throw sneakyThrow(e);
        } finally {
            data.recycle();
        }
    }

    /**
     * Every request starts with the interface token, which the receiving side checks before
     * reading the arguments.
     */
    protected final Parcel t() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(interfaceToken);
        return parcel;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of type erasure, this cast is never checked at runtime, so the original
        // throwable escapes as it is.
        throw (T) thrown;
    }
}
