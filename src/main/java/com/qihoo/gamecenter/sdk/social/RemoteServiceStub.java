/*
 * Abstract binder base for the service side. The constructor registers the object under the
 * interface descriptor, so asInterface returns it directly inside the same process and wraps any
 * other binder in a RemoteServiceProxy. onTransact checks the token for each code, reads the
 * arguments in the proxy's order, calls the abstract method and writes the reply. Unknown codes go
 * to Binder.onTransact.
 */
package com.qihoo.gamecenter.sdk.social;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteServiceStub extends Binder implements IRemoteService {
    public RemoteServiceStub() {
        // Registering here is what lets queryLocalInterface find this object for callers in the
        // same process.
        this.attachInterface(this, "com.qihoo.gamecenter.sdk.suspend.remote.IQRemoteService");
    }

    public static IRemoteService asInterface(IBinder object) {
        // A null binder gives null, not a proxy.
        if ((object == null)) {
            return null;
        }
        IInterface iInterface = object.queryLocalInterface("com.qihoo.gamecenter.sdk.suspend.remote.IQRemoteService");
        // A local match is returned as is, with no marshalling; any other binder gets a new proxy
        // on every call.
        if (((iInterface != null) && (iInterface instanceof IRemoteService))) {
            return ((IRemoteService) iInterface);
        }
        return new RemoteServiceProxy(object);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean checkerResult = false;
        switch (code) {
            case 2:
                data.enforceInterface("com.qihoo.gamecenter.sdk.suspend.remote.IQRemoteService");
                // Java evaluates arguments left to right, so the three reads take pkgname, qid and
                // qt in the order the proxy wrote them.
                startWithParams(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                checkerResult = true;
                break;
            case 1:
                data.enforceInterface("com.qihoo.gamecenter.sdk.suspend.remote.IQRemoteService");
                // The variable first holds the method's answer, which is written as 1 or 0, and is
                // then set to true to report that the code was handled.
                checkerResult = this.isCallerPackage(data.readString());
                reply.writeNoException();
                reply.writeInt(checkerResult ? 1 : 0);
                checkerResult = true;
                break;
            case 3:
                data.enforceInterface("com.qihoo.gamecenter.sdk.suspend.remote.IQRemoteService");
                setIntValue(data.readString(), data.readInt());
                reply.writeNoException();
                checkerResult = true;
                break;
            case 4:
                data.enforceInterface("com.qihoo.gamecenter.sdk.suspend.remote.IQRemoteService");
                int version = getVersion();
                reply.writeNoException();
                reply.writeInt(version);
                checkerResult = true;
                break;
            case 5:
                data.enforceInterface("com.qihoo.gamecenter.sdk.suspend.remote.IQRemoteService");
                String packageName = getPackageName();
                reply.writeNoException();
                reply.writeString(packageName);
                checkerResult = true;
                break;
            case 6:
                data.enforceInterface("com.qihoo.gamecenter.sdk.suspend.remote.IQRemoteService");
                setLongValue(data.readString(), data.readLong());
                reply.writeNoException();
                checkerResult = true;
                break;
            // This code answers with the descriptor and, unlike the others, does not call
            // enforceInterface.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.qihoo.gamecenter.sdk.suspend.remote.IQRemoteService");
                checkerResult = true;
                break;
            case 7:
                data.enforceInterface("com.qihoo.gamecenter.sdk.suspend.remote.IQRemoteService");
                saveKeyValue(data.readString(), data.readString());
                reply.writeNoException();
                checkerResult = true;
                break;
            default:
                // Codes that are not handled here go to the Binder base class, which decides what
                // to return.
                checkerResult = super.onTransact(code, data, reply, flags);
        }
        return checkerResult;
    }

}
