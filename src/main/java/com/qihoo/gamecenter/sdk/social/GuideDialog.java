package com.qihoo.gamecenter.sdk.social;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * The guide shown after a login, one line per guide flag (1 welcome, 2 bind the phone, 4 secure
 * the account). When it closes, the result task hands the login result on; with flag 2 it offers to
 * bind, and then the result waits until the login's phone screen is done.
 */
final class GuideDialog implements Runnable, DialogInterface.OnDismissListener, DialogInterface.OnClickListener, IDispatcherCallback {

	final Context context;
	final boolean forceGuide;
	final boolean showGuide;
	final int guideFlag;
	PendingTask resultTask;
	String account;

	GuideDialog(Context context, boolean forceGuide, boolean showGuide, int guideFlag) {
		this.context = context;
		this.forceGuide = forceGuide;
		this.showGuide = showGuide;
		this.guideFlag = guideFlag;
	}

	@Override
	public void run() {
		if (!showGuide && !forceGuide) {
			onDismiss(null);
			return;
		}
		StringBuilder message = new StringBuilder();
		if (SdkUtils.hasFlag(guideFlag, 1)) {
			message.append("欢迎回来，").append(account).append('\n');
		}
		if (SdkUtils.hasFlag(guideFlag, 2)) {
			message.append("绑定手机号，登录更便捷\n");
		}
		if (SdkUtils.hasFlag(guideFlag, 4)) {
			message.append("您的帐号未绑定手机或邮箱，建议尽快绑定以保护帐号安全\n");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(message.toString().trim())
				.setPositiveButton("知道了", null);
		if (SdkUtils.hasFlag(guideFlag, 2)) {
			builder.setNeutralButton("去绑定", this);
		}
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (resultTask != null) {
			resultTask.run();
		}
	}

	/** 去绑定: the guide closes without handing the result on; the phone screen's end does. */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		((AlertDialog) dialog).setOnDismissListener(null);
		SdkUtils.invokeSdkActivity(context, new Intent().putExtra("function_code", ContainerActivity.FUNCTION_ACCOUNT_BIND_IN_LOGIN), this);
	}

	@Override
	public void onFinished(String data) {
		onDismiss(null);
	}
}
