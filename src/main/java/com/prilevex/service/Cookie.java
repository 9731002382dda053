/*
 * An immutable name and value pair, both fixed when it is constructed.
 */
package com.prilevex.service;

public class Cookie {
	private final String name;
	private final String value;

	public Cookie(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
