package com.qihoo.psdk.remote;

class ByteEncoder {

	/**
	 * Two bytes, high byte first.
	 */
	static byte[] encodeShort(short value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}
}
