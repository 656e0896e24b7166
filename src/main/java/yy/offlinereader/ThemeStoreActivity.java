/*
 * Lets the user pick an app theme. In onCreate, the three premium theme rows get string tags that
 * name both the theme and its in-app product. When onClickTheme gets a click on a premium theme
 * whose badge is still visible, it starts a purchase through BillingHelper, which reports to
 * PurchaseUpdateListener. Otherwise it saves the tag as the current theme and recreates the
 * activity so that onCreate applies it.
 */
package yy.offlinereader;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import yy.offlinereader.billing.BillingHelper;

public class ThemeStoreActivity extends AppCompatActivity {

    AppPreferences themeManager;
    BillingHelper billingHelper;
    View xmasBadge;
    View coffeeBadge;
    View beerBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it styles the layout, and recreate in
        // onClickTheme relies on this to show a newly saved theme.
        themeManager = AppPreferences.getInstance2(this);
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_theme_store);
        AppAnalytics.logSimpleEvent("theme_store_opened");
        Toolbar toolbar = findViewById(R.id.theme_store_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        xmasBadge = findViewById(R.id.image_premium_xmas);
        // Each tag is both the theme name passed to setTheme and the product id passed to
        // purchase.
        findViewById(R.id.theme_layout_xmas).setTag("premium_theme_xmas");
        coffeeBadge = findViewById(R.id.image_premium_coffee);
        findViewById(R.id.theme_layout_coffee).setTag("premium_theme_coffee");
        beerBadge = findViewById(R.id.image_premium_beer);
        findViewById(R.id.theme_layout_beer).setTag("premium_theme_beer");

        billingHelper = new BillingHelper(this, new PurchaseUpdateListener(this, null));
    }

    public void onClickTheme(View view) {
        // A row with no tag names no theme, so the click fails with an exception.
        if (view.getTag() == null) {
            throw new RuntimeException("Theme is not implemented.");
        }
        String tag = String.valueOf(view.getTag());
        AppAnalytics.logSimpleEvent("theme_store_" + tag);
        // A visible premium badge means the theme still has to be bought.
        boolean needsPurchase = false;
        // Any tag other than the three premium ones leaves needsPurchase false and is applied at
        // once.
        switch (tag) {
            case "premium_theme_xmas":
                needsPurchase = (xmasBadge.getVisibility() == View.VISIBLE);
                break;
            case "premium_theme_coffee":
                needsPurchase = (coffeeBadge.getVisibility() == View.VISIBLE);
                break;
            case "premium_theme_beer":
                needsPurchase = (beerBadge.getVisibility() == View.VISIBLE);
                break;
        }
        if (needsPurchase) {
            Log.i("ThemeStoreActivity", "purchaseTheme: " + tag);
            billingHelper.purchase(tag, "inapp");
        } else {
            themeManager.setTheme(tag);
            Log.i("ThemeStoreActivity", "saveTheme: " + tag);
            // Recreating reruns onCreate, which applies the theme just saved.
            recreate();
        }
    }

}
