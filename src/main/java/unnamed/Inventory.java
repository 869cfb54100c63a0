package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The verified purchases the billing service reported, by product id.
 */
public class Inventory {
    public final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public void addPurchase(Purchase purchase) {
        purchases.put(purchase.sku, purchase);
    }
}
