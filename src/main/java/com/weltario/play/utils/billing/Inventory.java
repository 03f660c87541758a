/*
 * Filled by IabHelper's inventory query through the package-private map, one Purchase per product
 * id. Lookups for an unowned sku give false or null.
 */
package com.weltario.play.utils.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned purchases, by product id.
 */
public class Inventory {

    final Map<String, Purchase> mPurchases = new HashMap<>();

    public boolean hasPurchase(String sku) { return mPurchases.containsKey(sku); }

    public Purchase getPurchase(String sku) { return mPurchases.get(sku); }
}
