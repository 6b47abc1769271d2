/*
 * Simple mutable pair of a string key and a string value; the no-argument constructor leaves both
 * null. ConfiguredPayTask receives results typed on this class.
 */
package com.huawei.cloud.pay.model;

public final class NameValuePair2 {

	private String key;
	private String value;

	public NameValuePair2() {

	}

	public NameValuePair2(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}
}
