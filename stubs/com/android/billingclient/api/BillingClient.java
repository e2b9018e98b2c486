// Stand-in for the Google Play Billing Library's v1-style client (com.android.billingclient.api). No
// store is reached, and it answers as for a user who has paid nothing: the connection succeeds,
// subscriptions are supported, the one product "pro_1y" is offered, no purchase is owned, and a purchase
// flow ends as cancelled by the user. Answers come on the main looper, as the store's would.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /**
     * The purchases the user owns. Empty: the app's code never adds to it. Tests alone may add a
     * Purchase here (and clear it afterwards); queryPurchases returns it, and a purchase flow for its
     * product then completes with it.
     */
    public static final List<Purchase> ownedPurchases = new ArrayList<>();

    /** The products this stand-in's store offers. */
    private static final List<SkuDetails> catalog = Collections.singletonList(
            new SkuDetails("pro_1y", SkuType.SUBS, "Remove ads for one year", "R$ 9,99"));

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public int isFeatureSupported(String feature) {
        return FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponse.OK : BillingResponse.FEATURE_NOT_SUPPORTED;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(ownedPurchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : catalog) {
            if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                found.add(details);
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, found));
    }

    /** The flow completes only for a product in ownedPurchases; otherwise the user cancels it. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase owned = null;
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getSku().equals(params.getSkuDetails().getSku())) {
                owned = purchase;
            }
        }
        Purchase bought = owned;
        mainHandler.post(() -> {
            if (bought != null) {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(bought);
                purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.OK, purchases);
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        return BillingResponse.OK;
    }
}
