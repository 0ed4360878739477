// Stand-in for Google Play's in-app billing helper, which is not rebuilt here. It answers unpaid:
// setup succeeds, the inventory holds no purchase and a purchase flow ends in a failure. Only a
// result handed to handleActivityResult for the request code of a launched flow, with
// RESPONSE_CODE 0, counts as paid; nothing but a caller's own onActivityResult hands one in.
package com.cytalio.mlb.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The context, public key, debug flag and developer payload are ignored, and
 * subscriptionsSupported is always true, unlike Google's helper, which binds the billing service
 * and asks it; the purchase failure is reported at once, before any result comes in.
 */
public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private int requestCode = -1;
    private String sku;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), new Inventory());
    }

    public boolean subscriptionsSupported() {
        return true;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String payload) {
        this.requestCode = requestCode;
        this.sku = sku;
        this.purchaseListener = listener;
        listener.onIabPurchaseFinished(new IabResult(false, "No billing service"), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != this.requestCode) {
            return false;
        }
        boolean paid = data != null && data.getIntExtra("RESPONSE_CODE", -1) == 0;
        purchaseListener.onIabPurchaseFinished(new IabResult(paid, paid ? "Success" : "Purchase failed"),
                paid ? new Purchase(sku) : null);
        return true;
    }

    public void dispose() {
        purchaseListener = null;
    }
}
