/*
 * Mutable record of one line with type, rank, amount, time, count and flag. FeeSummary reads only
 * amount, summing it across its items; Order and Resource hold lists of these records.
 */
package com.huawei.cloud.pay.model;

public final class LineItem {

	private int type;
	private int rank;
	private long amount;
	private long time;
	private int count;
	private int flag;

	public final void setType(int type) {
		this.type = type;
	}

	public final long getAmount() {
		return amount;
	}

	public final void setAmount(long amount) {
		this.amount = amount;
	}

	public final long getTime() {
		return time;
	}

	public final void setTime(long time) {
		this.time = time;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final int getCount() {
		return count;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final int getRank() {
		return rank;
	}

	public final void setFlag(int flag) {
		this.flag = flag;
	}

	public final int getFlag() {
		return flag;
	}
}
