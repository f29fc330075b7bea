package com.ultrasdk.bean;

/**
 * Stand-in for the host game SDK's order: only its currency is read here.
 */
public class OrderInfo {

    private String currency;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
