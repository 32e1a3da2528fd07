/*
 * Stands in for the server at the push client's PushConfig.configUrl, which cannot be had here:
 * on the shared LoopbackServer it lists the push servers (loopback PushServer stand-ins) it was
 * given, one "host:port" a line.
 */
package loopback;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushConfigServer {

	private static final String PATH = "/push/servers";

	private static final List<String> servers = new CopyOnWriteArrayList<String>();

	private PushConfigServer() {
	}

	/** Lists push; gives the URL to set as PushConfig.configUrl. */
	public static String serve(PushServer push) throws IOException {
		servers.add(push.address());
		LoopbackServer.handle(PATH, new ListHandler());
		return LoopbackServer.url() + PATH;
	}

	private static final class ListHandler implements LoopbackServer.Handler {
		@Override
		public String answer(String path, Map<String, String> params) {
			StringBuilder lines = new StringBuilder();
			for (String server : servers) {
				lines.append(server).append('\n');
			}
			return lines.toString();
		}
	}
}
