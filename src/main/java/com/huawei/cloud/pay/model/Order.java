/*
 * Mutable order record of timestamps, pricing amounts, a message and a status string, a revision
 * and a list of LineItem entries. Nothing here derives or checks one value from another.
 * RegionPayTask delivers its result typed on this class.
 */
package com.huawei.cloud.pay.model;

import java.util.List;

public final class Order {

	private long createdAt;
	private long updatedAt;
	private String title;
	private long unitPrice;
	private long quantity;
	private long weight;
	private long discount;
	private long tax;
	private long total;
	private String message;
	private String status;
	private long revision;
	private List<LineItem> entries;

	public final long getCreatedAt() {
		return createdAt;
	}

	public final void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public final long getUpdatedAt() {
		return updatedAt;
	}

	public final void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final long getQuantity() {
		return quantity;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public final long getUnitPrice() {
		return unitPrice;
	}

	public final void setUnitPrice(long unitPrice) {
		this.unitPrice = unitPrice;
	}

	public final long getTax() {
		return tax;
	}

	public final void setTax(long tax) {
		this.tax = tax;
	}

	public final long getDiscount() {
		return discount;
	}

	public final void setDiscount(long discount) {
		this.discount = discount;
	}

	public final long getTotal() {
		return total;
	}

	/**
	 * Stored as given; nothing in this class recomputes it from unit price, quantity, discount or
	 * tax.
	 */
	public final void setTotal(long total) {
		this.total = total;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final void setWeight(long weight) {
		this.weight = weight;
	}

	public final long getVersion() {
		return weight;
	}

	public final void setVersion(long revision) {
		this.revision = revision;
	}

	public final long getRevision() {
		return revision;
	}

	/**
	 * Returns the stored list, or null if none was set. Unlike FeeSummary and Resource, no empty
	 * list is created on access.
	 */
	public final List<LineItem> getEntries() {
		return entries;
	}

	public final void setEntries(List<LineItem> entries) {
		this.entries = entries;
	}
}
