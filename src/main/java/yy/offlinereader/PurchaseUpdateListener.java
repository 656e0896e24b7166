/*
 * Receives the billing client's purchase results, both the owned purchases that BillingHelper
 * reports once setup finishes and the outcome of each purchase flow. Each purchase's original JSON
 * and signature are checked with ThemeHelper.verifyPurchase against BillingHelper's public key. A
 * verified purchase hides the badge that matches its SKU on the shared ThemeStoreActivity.
 */
package yy.offlinereader;

import android.util.Log;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.List;

import yy.offlinereader.billing.BillingHelper;

/**
 * Unlocks the premium themes the user owns: every purchase whose signature verifies hides its
 * theme's premium badge, so ThemeStoreActivity.onClickTheme applies that theme instead of selling
 * it.
 */
final class PurchaseUpdateListener implements PurchasesUpdatedListener {

    /**
     * The second argument is not used: ThemeStoreActivity passes null.
     */
    PurchaseUpdateListener(ThemeStoreActivity activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public final void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Any response other than OK, or a null list, leaves every badge as it is.
        if (responseCode != BillingClient.BillingResponse.OK || purchases == null) {
            Log.i("ThemeStoreActivity", "no purchase: " + responseCode);
            return;
        }
        for (Purchase purchase : purchases) {
            boolean verified;
            try {
                verified = ThemeHelper.verifyPurchase(BillingHelper.BASE_64_ENCODED_PUBLIC_KEY,
                        purchase.getOriginalJson(), purchase.getSignature());
            } catch (IOException e) {
                // A verification error counts as unverified, so the loop moves on to the next
                // purchase instead of stopping.
                Crashlytics.logException(e);
                verified = false;
            }
            if (!verified) {
                Log.i("ThemeStoreActivity", "unverified purchase: " + purchase.getSku());
                continue;
            }
            View badge = null;
            // Any SKU other than these three leaves badge null and is skipped. This listener only
            // ever hides badges, so a badge hidden once stays hidden on this screen.
            switch (purchase.getSku()) {
                case "premium_theme_xmas":
                    badge = activity.xmasBadge;
                    break;
                case "premium_theme_coffee":
                    badge = activity.coffeeBadge;
                    break;
                case "premium_theme_beer":
                    badge = activity.beerBadge;
                    break;
            }
            if (badge != null) {
                badge.setVisibility(View.GONE);
            }
        }
    }

    final ThemeStoreActivity activity;
}
