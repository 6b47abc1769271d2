/*
 * Mutable descriptive record with a name, size, timestamp, location and display strings, paging
 * offset and limit, and LineItem entries. Its natural ordering sorts by timestamp, newest first,
 * so Collections.sort on a list of them puts the most recent at the front. ProductPayTask and
 * UserPayTask deliver results typed on this class.
 */
package com.huawei.cloud.pay.model;

import java.util.ArrayList;
import java.util.List;

public final class Resource implements Comparable {

	private String name;
	private long size;
	private long timestamp;
	private String path;
	/**
	 * Public unlike the other fields, so it can be read or changed directly as well as through
	 * getCode and setCode.
	 */
	public String code;
	private long priority;
	private String title;
	private String summary;
	private long offset;
	private long limit;
	private String category;
	private String tag;
	private String url;
	private String icon;
	private String thumbnail;
	private String note;
	private String extra;
	private List<LineItem> entries;

	// Newest timestamp first
	@Override
	public final int compareTo(Object o) {
		// An argument that is not a Resource throws ClassCastException, and a null argument fails
		// with NullPointerException on the field read.
		Resource product = (Resource) o;
		long difference = timestamp - product.timestamp;
		// Example: this timestamp of 200 against 100 gives a difference of 100, so the result is
		// -1 and this one sorts first. Equal timestamps give 0, so Collections.sort keeps ties in
		// their existing order.
		return difference > 0 ? -1 : difference < 0 ? 1 : 0;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final long getSize() {
		return size;
	}

	public final void setSize(long size) {
		this.size = size;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final long getPriority() {
	    return priority;
	}

	public final void setPriority(long priority) {
        this.priority = priority;
    }

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setOffset(long offset) {
		this.offset = offset;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final void setLimit(long limit) {
		this.limit = limit;
	}

	public final String getCategory() {
		return category;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getTag() {
		return tag;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getIcon() {
		return icon;
	}

	public final void setIcon(String icon) {
		this.icon = icon;
	}

	public final String getThumbnail() {
		return thumbnail;
	}

	public final void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getExtra() {
		return extra;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * Creates and keeps an empty list on first access, so callers can add entries without a null
	 * check. After setEntries(null), a new list is created on the next call.
	 */
	public final List<LineItem> getEntries() {
		if (entries == null) {
			entries = new ArrayList<LineItem>();
		}
		return entries;
	}

	public final void setEntries(List<LineItem> entries) {
		this.entries = entries;
	}
}
