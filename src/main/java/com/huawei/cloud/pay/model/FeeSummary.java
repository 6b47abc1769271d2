/*
 * Holds fee amounts as long values plus a list of LineItem entries, and derives totals from them.
 * The total is the sum of every item amount plus the extra fee. getTax subtracts the deduction
 * from that total and floors the result at zero. Only the items, the extra fee and the deduction
 * feed these results; the other amounts are stored as given.
 */
package com.huawei.cloud.pay.model;

import java.util.ArrayList;
import java.util.List;

public final class FeeSummary {

	private long baseFee;
	private long serviceFee;
	private long shipping;
	private long insurance;
	private long extraFee;
	private long deduction;
	private long discount;
	private long tax;
	private long credits;
	private long points;
	private String couponCode;
	private List<LineItem> items;

	/**
	 * Example: items of 300 and 200 with an extra fee of 50 give a total of 550.
	 */
	public final long getTotalFee() {
		return sumItemFees() + extraFee;
	}

	public final long sumItemFees() {
		long total = 0;
		for (LineItem item : getItems()) {
			total += item.getAmount();
		}
		return total;
	}

	/**
	 * With a total of 550 and a deduction of 600 the difference is -50, so 0 is returned. This
	 * value is separate from getTaxAmount, which returns the stored tax field.
	 */
	public final long getTax() {
		long result = getTotalFee() - deduction;
		if (result < 0) result = 0;
		return result;
	}

	/**
	 * Creates an empty list on first access, so the sums never meet null, even after
	 * setItems(null).
	 */
	public final List<LineItem> getItems() {
		if (items == null) {
			items = new ArrayList<LineItem>();
		}
		return items;
	}

	/**
	 * Keeps the caller's own list object, so later changes the caller makes to it show up in the
	 * sums.
	 */
	public final void setItems(List<LineItem> items) {
		this.items = items;
	}

	public final void setBaseFee(long baseFee) {
		this.baseFee = baseFee;
	}

	public final void setDiscount(long discount) {
		this.discount = discount;
	}

	public final long getTaxAmount() {
        return tax;
    }

    public final void setTax(long tax) {
		this.tax = tax;
	}

	public final long getServiceFee() {
		return serviceFee;
	}

	public final void setServiceFee(long serviceFee) {
		this.serviceFee = serviceFee;
	}

	public final long getShipping() {
		return shipping;
	}

	public final void setShipping(long shipping) {
		this.shipping = shipping;
	}

	public final void setInsurance(long insurance) {
		this.insurance = insurance;
	}

	public final long getExtraFee() {
		return extraFee;
	}

	public final void setExtraFee(long extraFee) {
		this.extraFee = extraFee;
	}

	public final long getDeduction() {
		return deduction;
	}

	public final void setDeduction(long deduction) {
		this.deduction = deduction;
	}

	public final void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public final void setPoints(long points) {
		this.points = points;
	}

	public final void setCredits(long credits) {
		this.credits = credits;
	}
}
