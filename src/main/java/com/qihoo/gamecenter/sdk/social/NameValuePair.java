/*
 * An immutable name and value pair that toString joins as name=value, without encoding.
 */
package com.qihoo.gamecenter.sdk.social;

/**
 * One request parameter.
 */
public class NameValuePair {

	public final String name;

	public final String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		// A null part prints as "null", e.g. ("a", null) gives "a=null".
		return name + "=" + value;
	}
}
