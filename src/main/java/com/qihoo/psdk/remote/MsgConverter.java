/*
 * Builds the binary frames the client sends to the push server. Each encode method forms a text
 * payload, logs its op code through describeOp, and hands the payload to encodePacket.
 * encodePacket lays out a 2-byte version (always 5), a 2-byte op and, for a non-empty payload, a
 * 2-byte length followed by the UTF-8 payload bytes.
 */
package com.qihoo.psdk.remote;

import java.nio.charset.StandardCharsets;

import com.qihoo.psdk.util.Logger;
import com.qihoo.psdk.util.NetUtil;

public class MsgConverter {

	/**
	 * Codes 0 through 7 get a padded label, an arrow and the current time for log lines; any other
	 * code yields an empty string.
	 */
	protected static String describeOp(int op) {
		String des = "";

		if (op == 0) {
			des = op + " ping           --> " + NetUtil.getCurrentTime();
		} else if (1 == op) {
			des = op + " pong           <-- " + NetUtil.getCurrentTime();
		} else if (2 == op) {
			des = op + " register       --> " + NetUtil.getCurrentTime();
		} else if (3 == op) {
			des = op + " message arrive <-- " + NetUtil.getCurrentTime();
		} else if (4 == op) {
			des = op + " message ack    --> " + NetUtil.getCurrentTime();
		} else if (5 == op) {
			des = op + " unregister     --> " + NetUtil.getCurrentTime();
		} else if (6 == op) {
			des = op + " register ret   <-- " + NetUtil.getCurrentTime();
		} else if (7 == op) {
			des = op + " unregister ret <-- " + NetUtil.getCurrentTime();
		}

		return des;
	}

	public static byte[] encodePing() {
		Logger.log("QMsgConvert", "op: " + describeOp(0) + ", pl: ");
		// An empty payload makes encodePacket emit only version and op, a 4-byte frame.
		return encodePacket("", (short) 0);
	}

	public static byte[] encodeMessageAck(String ack) {
		Logger.log("QMsgConvert", "op: " + describeOp(4) + ", pl: " + ack);
		return encodePacket(ack, (short) 4);
	}

	public static byte[] encodeUnregister(String appId, String deviceId) {
		String pl = "u:" + appId + "@" + deviceId;
		Logger.log("QMsgConvert", "op: 5, pl: " + pl);
		return encodePacket(pl, (short) 5);
	}

	public static byte[] encodeRegister(String appId, String deviceId, String ip) {
		// With appId "a" and deviceId "d" the payload is "u:a@d\nt=300", which is 11 UTF-8 bytes
		// and gives a 17-byte frame.
		String pl = "u:" + appId + "@" + deviceId + "\nt=300";
		Logger.log("QMsgConvert", "op: " + describeOp(2) + ", pl: " + pl);
		return encodePacket(pl, (short) 2);
	}

	// layout: version, op, then (if payload is non-empty) length and payload bytes
	private static byte[] encodePacket(String pl, short op) {
		byte[] payload = pl.getBytes(StandardCharsets.UTF_8);
		// The length is taken from the encoded bytes, not the string length, so multi-byte
		// characters are counted correctly.
		short len = (short) payload.length;
		byte[] v = ByteEncoder.encodeShort((short) 5);

		byte[] o = ByteEncoder.encodeShort(op);

		byte[] l = null;
		// The buffer size assumes encodeShort returns two bytes for version and for op. The length
		// field adds two more only when there is a payload.
		int packetLen = 4 + len;
		if (len > 0) {
			l = ByteEncoder.encodeShort(len);
			packetLen += 2;
		}

		byte[] packet = new byte[packetLen];
		int index = 0;

		for (int i = 0; i < v.length; i++) {
			packet[index++] = v[i];
		}

		for (int k = 0; k < o.length; k++) {
			packet[index++] = o[k];
		}

		if (len > 0) {
			for (int j = 0; j < l.length; j++) {
				packet[index++] = l[j];
			}
			for (int i = 0; i < payload.length; i++) {
				packet[index++] = payload[i];
			}
		}
		return packet;
	}
}
