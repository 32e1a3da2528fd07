/*
 * Throws IllegalStateException when a checked condition is false.
 */
package com.qihoo.gamecenter.sdk.social;

final class Assertions {

	private Assertions() {
	}

	static void check(boolean condition) {
		if (!condition) {
			throw new IllegalStateException("assertion failed");
		}
	}
}
