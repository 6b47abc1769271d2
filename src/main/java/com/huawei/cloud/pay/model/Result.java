/*
 * Generic response holder with an int status code, one data value and an optional list of items.
 * The request tasks treat code 0 as success.
 */
package com.huawei.cloud.pay.model;

import java.util.ArrayList;

public final class Result<V> {

	private int code;
	private V data;
	private ArrayList<V> items;

	public final int getCode() {
		return code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final ArrayList<V> getItems() {
		return items;
	}

	public final void setItems(ArrayList<V> items) {
		this.items = items;
	}

	public final V getData() {
		return data;
	}

	public final void setData(V data) {
		this.data = data;
	}
}
