/*
 * Mutable bean that CardService.getCard fills from the reply's package object; getCard then copies
 * its id and capacity into the accompanying CloudSpace.
 */
package com.huawei.cloud.pay.model;

/** The package a space card stands for. */
public class CardPackage {
    /**
     * The id and capacity are required in the reply: if either is missing, the whole card look-up
     * fails.
     */
    private String id;
    private String productName;
    private long capacity;
    /**
     * Optional text, empty when the reply omits it.
     */
    private String symbol;
    /**
     * Defaults to 0 when absent, so 0 cannot tell a free package from a missing price.
     */
    private double price;
    private int durationMonth;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getDurationMonth() {
        return durationMonth;
    }

    public void setDurationMonth(int durationMonth) {
        this.durationMonth = durationMonth;
    }
}
