/*
 * Service-side implementation of the remote interface that forwards calls to the QRemoteService
 * singleton and reports a fixed version and its own package name. saveKeyValue stores nothing
 * itself; it posts message 11 with a RemoteMessageData to QRemoteService's handler, so the value
 * is handled later on that handler's thread.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.suspend.remote.QRemoteService;

public final class RemoteBinderImpl extends RemoteServiceStub {

	public RemoteBinderImpl(Context c) {
		this.context = c;
        GameLog.log("QRemoteBinder", " come to  QRemoteBinder." );
	}

	/**
	 * Set by the constructor; getPackageName tolerates null, but isCallerPackage dereferences it.
	 */
	Context context = null;

	@Override
	public final int getVersion() {
		// Remote callers receive this value through transaction 4.
		return 100001;
	}

	@Override
	public final void setIntValue(String key, int value) {
		// Unlike setLongValue, an empty key is passed on unchecked.
		QRemoteService.getInstance().putValue(key, value);
	}
	@Override
	public final void setLongValue(String key, long value) {
		
		if(TextUtils.isEmpty(key)) return;
		QRemoteService.getInstance().putValue(key, value);
	}
	@Override
	public final void saveKeyValue(String pkgname, String value) {
		Message msg = new Message();
		// 11 is the message code the QRemoteService handler receives with this data.
		msg.what = 11;
		RemoteMessageData data = new RemoteMessageData();
		data.pkgName = pkgname;
		data.value = value;
		msg.obj = data;
		QRemoteService.getInstance().handler.sendMessage(msg);
	}

	@Override
	public final void startWithParams(String pkg, String qid, String qt) {
		GameLog.log("QRemoteBinder", "  \nqid : " + qid + "  \npkgname: " + pkg);
		// An empty package name is logged and then ignored.
		if (TextUtils.isEmpty(pkg))
			return;
		if (QRemoteService.getInstance() != null) {
			QRemoteService.getInstance().startWithParams(pkg, qid, qt);
		}
	}

	@Override
	public final boolean isCallerPackage(String pkgname) {
		String myPkg = context.getPackageName();
		// Compares the exact string, so a null argument returns false.
		return myPkg.equals(pkgname);
	}

	@Override
	public final String getPackageName() {
		return context != null ? context.getPackageName() : null;
	}
}
