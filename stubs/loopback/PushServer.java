/*
 * Stands in for the push server that the push client (com.qihoo.psdk.remote.PackRegistry) keeps
 * a connection to, which cannot be had here: a TCP server on 127.0.0.1 reading the client's
 * packets (version 5, op, then length and payload when there is a payload). It answers register
 * (op 2) with register ret (6), ping (0) with pong (1), unregister (5) with unregister ret (7),
 * keeps the registered devices, sends a message (3) to one of them and records its ack (4).
 */
package loopback;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PushServer {

	private final ServerSocket server;

	/** Registered devices, "u:appId@deviceId", and the connection each registered on. */
	private final Map<String, OutputStream> devices = new ConcurrentHashMap<String, OutputStream>();

	private final List<String> received = new CopyOnWriteArrayList<String>();

	private final Set<String> acks = ConcurrentHashMap.newKeySet();

	private final AtomicInteger lastId = new AtomicInteger();

	public PushServer() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(new Acceptor(), "push stand-in");
		accept.setDaemon(true);
		accept.start();
	}

	/** "127.0.0.1:port", as the push servers are listed. */
	public String address() {
		return "127.0.0.1:" + server.getLocalPort();
	}

	public boolean isRegistered(String appId, String deviceId) {
		return devices.containsKey("u:" + appId + "@" + deviceId);
	}

	/** Every packet read so far, "op payload", in order. */
	public List<String> received() {
		return new ArrayList<String>(received);
	}

	/** Sends a message to a registered device; gives its id, or null for a device not registered. */
	public String send(String appId, String deviceId, String text) throws IOException {
		String name = "u:" + appId + "@" + deviceId;
		OutputStream out = devices.get(name);
		if (out == null) {
			return null;
		}
		String id = String.valueOf(lastId.incrementAndGet());
		write(out, 3, name + "\n" + id + "\n" + text);
		return id;
	}

	public boolean acked(String id) {
		return acks.contains(id);
	}

	private static void write(OutputStream out, int op, String payload) throws IOException {
		byte[] pl = payload.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream packet = new DataOutputStream(buffer);
		packet.writeShort(5);
		packet.writeShort(op);
		if (pl.length > 0) {
			packet.writeShort(pl.length);
			packet.write(pl);
		}
		synchronized (out) {
			out.write(buffer.toByteArray());
		}
	}

	private void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		try {
			while (true) {
				in.readShort();
				int op = in.readShort();
				String pl = "";
				if (op != 0) {
					byte[] payload = new byte[in.readUnsignedShort()];
					in.readFully(payload);
					pl = new String(payload, StandardCharsets.UTF_8);
				}
				received.add(op + " " + pl);
				String name = pl.split("\n")[0];
				if (op == 0) {
					write(out, 1, "");
				} else if (op == 2) {
					devices.put(name, out);
					write(out, 6, name);
				} else if (op == 5) {
					devices.remove(name);
					write(out, 7, name);
				} else if (op == 4) {
					acks.add(pl);
				}
			}
		} finally {
			while (devices.values().remove(out)) {
			}
			socket.close();
		}
	}

	private final class Acceptor implements Runnable {
		@Override
		public void run() {
			try {
				while (true) {
					Thread connection = new Thread(new Connection(server.accept()), "push stand-in connection");
					connection.setDaemon(true);
					connection.start();
				}
			} catch (IOException closed) {
			}
		}
	}

	private final class Connection implements Runnable {
		private final Socket socket;

		Connection(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				serve(socket);
			} catch (IOException closed) {
			}
		}
	}
}
