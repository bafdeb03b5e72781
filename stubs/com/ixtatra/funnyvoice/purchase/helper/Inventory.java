package com.ixtatra.funnyvoice.purchase.helper;

import java.util.Set;

/**
 * Part of the billing stand-in (see IabHelper): the SKUs the user owns.
 */
public class Inventory {
    private final Set<String> owned;

    Inventory(Set<String> owned) {
        this.owned = owned;
    }

    public boolean hasPurchase(String sku) {
        return owned.contains(sku);
    }
}
