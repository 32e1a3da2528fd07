/*
 * Fixed display texts for the SDK's UI, one per constant; StringResolver returns a constant's text
 * through the package-private field, so the constant's name is the key and its argument is the
 * text.
 */
package com.qihoo.gamecenter.sdk.social;

/**
 * The SDK's UI texts, each under its key.
 */
public enum ResourceKey {
	/**
	 * Callers name these constants directly, so renaming one means changing each caller as well.
	 */
	user360("360用户"),
	login_success("登录成功"),
	network_not_connected("网络未连接，请检查网络设置"),
	verify_phone_number_wrong("手机号码或验证码错误，请重新输入"),
	pay_login_name_can_not_be_empty("用户名不能为空"),
	pay_login_name_or_pwd_error("用户名或密码错误"),
	pay_login_account_invalid("帐号无效"),
	pay_security_code_hint_tip("请输入验证码"),
	pay_security_code_error("验证码错误"),
	pay_login_fail("登录失败，请稍后重试"),
	pay_login_too_times("登录次数过多，请稍后再试"),
	pay_login_expiry("登录已过期，请重新登录"),
	serverret_autch_wronge_toomuch_times("密码错误次数过多，请稍后再试"),
	serverret_account_disabled("帐号已被禁用"),
	serverret_account_invalid("帐号不存在"),
	serverret_phonenum_empty("手机号码不能为空"),
	serverret_phone_length("手机号码长度不正确"),
	serverret_login_failed("登录失败"),
	bind_phone_title("绑定手机号"),
	bind_phone_hint("请输入手机号码"),
	bind_phone_invalid("请输入正确的手机号码"),
	bind_phone_tip("绑定后可用手机号登录，并可通过短信找回密码"),
	bind_get_code("获取验证码"),
	bind_cancel("暂不绑定"),
	bind_sms_title("输入短信验证码"),
	bind_sms_resend("重新获取"),
	bind_sms_submit("立即绑定"),
	bind_sms_tip("没有收到短信？请点击重新获取"),
	bind_loading("请稍候…");

	/**
	 * Set once by the constructor; there are no variants per locale, so each key always gives the
	 * same text.
	 */
	final String text;

	ResourceKey(String text) {
		this.text = text;
	}
}
