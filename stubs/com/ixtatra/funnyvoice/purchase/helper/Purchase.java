package com.ixtatra.funnyvoice.purchase.helper;

/**
 * Part of the billing stand-in (see IabHelper): a purchase of one SKU.
 */
public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
