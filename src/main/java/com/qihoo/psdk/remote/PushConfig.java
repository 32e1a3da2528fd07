package com.qihoo.psdk.remote;

public class PushConfig {

	/**
	 * Where the push servers are listed, one "host:port" a line.
	 */
	public static String configUrl = "http://push.example/servers";

	private static volatile String pushHost = "";

	private static volatile int pushPort = 0;

	public static String getPushHost() {
		return pushHost;
	}

	public static void setPushHost(String host) {
		pushHost = host;
	}

	public static int getPushPort() {
		return pushPort;
	}

	public static void setPushPort(int port) {
		pushPort = port;
	}
}
