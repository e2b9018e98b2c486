// Stand-in for the Billing Library's product details (com.android.billingclient.api).
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String type;
    private final String description;
    private final String price;

    /**
     * Built from four fields here; the library parses the store's JSON.
     */
    SkuDetails(String sku, String type, String description, String price) {
        this.sku = sku;
        this.type = type;
        this.description = description;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
