// Stand-in for the Billing Library's purchase (com.android.billingclient.api): the product and whether
// the subscription renews.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String sku;
    private final boolean autoRenewing;

    /**
     * Takes product and renewal flag; the library's constructor takes purchase JSON and signature.
     */
    public Purchase(String sku, boolean autoRenewing) {
        this.sku = sku;
        this.autoRenewing = autoRenewing;
    }

    public String getSku() {
        return sku;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
