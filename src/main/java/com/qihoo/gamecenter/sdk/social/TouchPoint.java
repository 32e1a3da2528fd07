/*
 * A mutable pair of float coordinates, both starting at zero.
 */
package com.qihoo.gamecenter.sdk.social;

final class TouchPoint {
	float x;
	float y;
}
