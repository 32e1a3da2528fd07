package com.qihoo.psdk.remote;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.psdk.util.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registered packs, by the deviceId the app gave, and the one connection to the push server
 * that carries them all.
 */
class PackRegistry {
	static final Map<String, PackInfo> packs = new ConcurrentHashMap<String, PackInfo>();

	static volatile long lastPackCheck = new Date().getTime();

	private static volatile boolean pending = false;

	private static Socket socket = null;

	static boolean isPending() {
		return pending;
	}

	static boolean registerPack(Context context, String appId, String deviceId, String info) {
		return registerPackExtended(context, appId, deviceId, info, deviceId);
	}

	/**
	 * The pack is kept under deviceId and registered on the push server under key. Gives whether
	 * the register packet went out; if not, the next refresh sends it.
	 */
	static boolean registerPackExtended(Context context, String appId, String deviceId, String info, String key) {
		packs.put(deviceId, new PackInfo(appId, key, info));
		return connect() && send(MsgConverter.encodeRegister(appId, key, PushConfig.getPushHost()));
	}

	static void unregisterPack(Context context, String deviceId, String key) {
		PackInfo pack = packs.remove(key);
		if (pack != null) {
			send(MsgConverter.encodeUnregister(pack.appId, deviceId));
		}
	}

	/**
	 * Drops the connection and marks every pack unregistered, so that the next refresh
	 * connects again and registers them all.
	 */
	static void resetPacks() {
		close(socket);
		pending = false;
	}

	static void clearPacks() {
		packs.clear();
		close(socket);
	}

	/**
	 * Connects to the push server if needed and registers each pack not yet registered.
	 */
	static synchronized void refreshPacks(Context context) {
		pending = true;
		try {
			if (connect()) {
				for (PackInfo pack : packs.values()) {
					if (!pack.connected) {
						send(MsgConverter.encodeRegister(pack.appId, pack.deviceId, PushConfig.getPushHost()));
					}
				}
				lastPackCheck = new Date().getTime();
			}
		} finally {
			pending = false;
		}
	}

	private static synchronized boolean connect() {
		if (socket != null) {
			return true;
		}
		if (TextUtils.isEmpty(PushConfig.getPushHost())) {
			return false;
		}
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(PushConfig.getPushHost(), PushConfig.getPushPort()), 15000);
		} catch (IOException e) {
			Logger.log("QPack", e);
			return false;
		}
		socket = s;
		new PacketReadThread(s).start();
		return true;
	}

	private static synchronized boolean send(byte[] packet) {
		if (socket == null) {
			return false;
		}
		try {
			socket.getOutputStream().write(packet);
			return true;
		} catch (IOException e) {
			Logger.log("QPack", e);
			close(socket);
			return false;
		}
	}

	private static synchronized void close(Socket s) {
		if (s == null || s != socket) {
			return;
		}
		socket = null;
		for (PackInfo pack : packs.values()) {
			pack.connected = false;
		}
		try {
			s.close();
		} catch (IOException e) {
			Logger.log("QPack", e);
		}
	}

	private static PackInfo findPack(String name) {
		for (PackInfo pack : packs.values()) {
			if (name.equals("u:" + pack.appId + "@" + pack.deviceId)) {
				return pack;
			}
		}
		return null;
	}

	/**
	 * A register ret names the pack it registered, "u:appId@deviceId"; a message is that name, its
	 * id and its text, one a line, and is acknowledged with its id.
	 */
	private static void onPacket(int op, String pl) {
		Logger.log("QMsgConvert", "op: " + MsgConverter.describeOp(op) + ", pl: " + pl);
		long now = new Date().getTime();
		if (op == 1) {
			for (PackInfo pack : packs.values()) {
				pack.lastActiveTime = now;
			}
		} else if (op == 3 || op == 6) {
			String[] lines = pl.split("\n", 3);
			PackInfo pack = findPack(lines[0]);
			if (pack != null) {
				pack.lastActiveTime = now;
				if (op == 6) {
					pack.connected = true;
				}
			}
			if (op == 3 && lines.length > 1) {
				send(MsgConverter.encodeMessageAck(lines[1]));
			}
		}
	}

	/**
	 * Reads the server's packets; a heartbeat with nothing read sends a ping.
	 */
	private static class PacketReadThread extends Thread {
		private final Socket s;

		PacketReadThread(Socket s) {
			this.s = s;
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(s.getInputStream());
				while (true) {
					s.setSoTimeout((int) PushSession.heartbeatInterval);
					try {
						in.readShort();
					} catch (SocketTimeoutException e) {
						send(MsgConverter.encodePing());
						continue;
					}
					int op = in.readShort();
					String pl = "";
					// ping and pong carry no payload, so no length either
					if (op != 0 && op != 1) {
						byte[] payload = new byte[in.readUnsignedShort()];
						in.readFully(payload);
						pl = new String(payload, "UTF-8");
					}
					onPacket(op, pl);
				}
			} catch (IOException e) {
				Logger.log("QPack", e);
			} finally {
				close(s);
			}
		}
	}
}
