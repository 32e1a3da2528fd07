/*
 * Caller-side proxy for the remote interface. Each method writes the interface token and its
 * arguments in a fixed order, sends a synchronous transaction (flags 0) with its code, and calls
 * readException to rethrow a remote failure before reading any result. The codes are 1
 * isCallerPackage, 2 startWithParams, 3 setIntValue, 4 getVersion, 5 getPackageName, 6
 * setLongValue and 7 saveKeyValue; they must match RemoteServiceStub.onTransact. Both parcels are
 * recycled in finally blocks, even when transact throws.
 */
package com.qihoo.gamecenter.sdk.social;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class RemoteServiceProxy implements IRemoteService {
    private IBinder remote;

    RemoteServiceProxy(IBinder binder) {
        this.remote = binder;
    }

    public int getVersion() throws android.os.RemoteException {
        int version;
        Parcel dd = Parcel.obtain();
        Parcel rr = Parcel.obtain();
        try {
            // This token must equal the descriptor that the stub checks with enforceInterface.
            dd.writeInterfaceToken("com.qihoo.gamecenter.sdk.suspend.remote.IQRemoteService");
            remote.transact(4, dd, rr, 0);
            rr.readException();
            // The reply is read only after readException, matching the stub, which writes the
            // no-exception marker before the value.
            version = rr.readInt();
        } finally {
            rr.recycle();
            dd.recycle();
        }
        return version;
    }

    public void setIntValue(java.lang.String key, int value) throws android.os.RemoteException {
        Parcel dd = Parcel.obtain();
        Parcel rr = Parcel.obtain();
        try {
            dd.writeInterfaceToken("com.qihoo.gamecenter.sdk.suspend.remote.IQRemoteService");
            // Argument order must match the stub's reads: the string first, then the int.
            dd.writeString(key);
            dd.writeInt(value);
            remote.transact(3, dd, rr, 0);
            rr.readException();
        } finally {
            rr.recycle();
            dd.recycle();
        }
    }
    
    public void setLongValue(java.lang.String key, long value) throws android.os.RemoteException {
        Parcel dd = Parcel.obtain();
        Parcel rr = Parcel.obtain();
        try {
            dd.writeInterfaceToken("com.qihoo.gamecenter.sdk.suspend.remote.IQRemoteService");
            dd.writeString(key);
            // writeLong pairs with readLong in the stub's case 6.
            dd.writeLong(value);
            remote.transact(6, dd, rr, 0);
            rr.readException();
        } finally {
            rr.recycle();
            dd.recycle();
        }
    }
    public void saveKeyValue(java.lang.String key, java.lang.String value) throws android.os.RemoteException {
    	 Parcel dd = Parcel.obtain();
         Parcel rr = Parcel.obtain();
         try {
             dd.writeInterfaceToken("com.qihoo.gamecenter.sdk.suspend.remote.IQRemoteService");
             // Two strings in the order key, value, read back in the same order by the stub's case
             // 7.
             dd.writeString(key);
             dd.writeString(value);
             remote.transact(7, dd, rr, 0);
             rr.readException();
         } finally {
             rr.recycle();
             dd.recycle();
         }
    
    }
    
    public void startWithParams(String pkgname, String qid, String qt) throws android.os.RemoteException {
        Parcel dd = Parcel.obtain();
        Parcel rr = Parcel.obtain();
        try {
            dd.writeInterfaceToken("com.qihoo.gamecenter.sdk.suspend.remote.IQRemoteService");
            // The stub reads the three strings back in this order.
            dd.writeString(pkgname);
            dd.writeString(qid);
            dd.writeString(qt);
            remote.transact(2, dd, rr, 0);
            rr.readException();
        } finally {
            rr.recycle();
            dd.recycle();
        }
    }

    public boolean isCallerPackage(String pkgname) throws android.os.RemoteException {
        boolean result = false;
        Parcel dd = Parcel.obtain();
        Parcel rr = Parcel.obtain();
        try {
            dd.writeInterfaceToken("com.qihoo.gamecenter.sdk.suspend.remote.IQRemoteService");
            dd.writeString(pkgname);
            remote.transact(1, dd, rr, 0);
            rr.readException();
            int intResult = rr.readInt();
            // The stub writes 1 or 0, so any nonzero value means true.
            result = intResult != 0;
        } finally {
            rr.recycle();
            dd.recycle();
        }
        return result;
    }

    @Override
    public IBinder asBinder() {
        // Returns the wrapped remote binder, not this proxy.
        return remote;
    }

    @Override
    public String getPackageName() throws RemoteException {
        String result = "";
        Parcel dd = Parcel.obtain();
        Parcel rr = Parcel.obtain();
        try {
            dd.writeInterfaceToken("com.qihoo.gamecenter.sdk.suspend.remote.IQRemoteService");
            remote.transact(5, dd, rr, 0);
            rr.readException();
            // May be null, because the stub writes whatever getPackageName returns, and
            // RemoteBinderImpl returns null when it has no context.
            result = rr.readString();
        } finally {
            rr.recycle();
            dd.recycle();
        }
        return result;
    }

}
