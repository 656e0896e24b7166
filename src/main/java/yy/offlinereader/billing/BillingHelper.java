package yy.offlinereader.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

/**
 * Talks to the Play Billing client for the theme store: once connected it reports the owned
 * in-app purchases to the listener, which also receives the result of every purchase flow.
 */
public final class BillingHelper implements BillingClientStateListener {

    /**
     * The app's licence key (the store's public key for ThemeHelper.verifyPurchase) is not part of
     * this source. Empty, it lets no purchase pass the check.
     */
    public static final String BASE_64_ENCODED_PUBLIC_KEY = "";

    private static final String TAG = "BillingHelper";

    public BillingHelper(Activity activity, PurchasesUpdatedListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(listener).build();
        billingClient.startConnection(this);
    }

    @Override
    public final void onBillingSetupFinished(int responseCode) {
        if (responseCode != BillingClient.BillingResponse.OK) {
            Log.w(TAG, "Billing setup failed: " + responseCode);
            return;
        }
        Purchase.PurchasesResult owned = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        listener.onPurchasesUpdated(owned.getResponseCode(), owned.getPurchasesList());
    }

    @Override
    public final void onBillingServiceDisconnected() {
        Log.w(TAG, "Billing service disconnected.");
    }

    /**
     * Starts the store's purchase flow for sku; the outcome reaches the listener.
     */
    public final void purchase(String sku, String skuType) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(sku).setType(skuType).build();
        int responseCode = billingClient.launchBillingFlow(activity, params);
        if (responseCode != BillingClient.BillingResponse.OK) {
            Log.w(TAG, "Purchase flow failed: " + responseCode);
        }
    }

    private final Activity activity;
    private final PurchasesUpdatedListener listener;
    private final BillingClient billingClient;
}
