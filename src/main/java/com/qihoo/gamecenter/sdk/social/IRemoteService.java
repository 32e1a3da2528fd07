/*
 * A binder interface for a service in another process; every method can throw RemoteException when
 * the call crosses processes. RemoteServiceStub implements it on the service side and
 * RemoteServiceProxy on the caller side, each method mapping to one transaction code.
 */
package com.qihoo.gamecenter.sdk.social;

import android.os.IInterface;

public interface IRemoteService extends IInterface {

	public int getVersion() throws android.os.RemoteException;

    public void setIntValue(String key, int value) throws android.os.RemoteException;

    public void setLongValue(String key, long value) throws android.os.RemoteException;

    public void saveKeyValue(String pkgname, String value) throws android.os.RemoteException;

    /**
     * Passes a package name, qid and qt to the service in a single call.
     */
    public void startWithParams(String pkgname, String qid, String qt) throws android.os.RemoteException;
    /**
     * 校验传入的包名是否与服务端包名一致
     * @return
     * @throws android.os.RemoteException
     */
    public boolean isCallerPackage(String pkgname)throws android.os.RemoteException;
    /**
     * 返回服务端包名
     * @throws android.os.RemoteException
     */
    public String getPackageName() throws android.os.RemoteException;
}
