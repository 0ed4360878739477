// Stand-in for an in-app billing purchase, part of the billing stand-in (see IabHelper).
package com.cytalio.mlb.billing;

/**
 * Built from a SKU alone, not from purchase data.
 */
public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
