// Stand-in for the in-app billing inventory, part of the billing stand-in (see IabHelper): it
// holds no purchase.
package com.cytalio.mlb.billing;

public class Inventory {

    public Purchase getPurchase(String sku) {
        return null;
    }
}
