/*
 * Builds one tappable row per configured plan, then connects to the store. Once connected, it
 * re-reads subscriptions already owned and fetches plan details, whose prices are appended to the
 * rows and cached in skuDetails. A tap looks up the cached details by the row's tag, so buying
 * works only after the details arrive. Restored and new purchases both pass through
 * onPurchasesUpdated, which records the flag and acknowledges matching purchases.
 */
package com.elrenia.postermaker.main;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.elrenia.postermaker.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The poster maker's subscription screen on Play Billing: its plans (R.array.poster_plan_skus),
 * priced and bought through the store. One of these plans that the store reports as purchased sets the
 * flag "sub" that the purchase check reads; with no store the plans stay unpriced and nothing is
 * bought. Closing returns RESULT_OK, and the callers then read the purchase check.
 */
public class BuySubscriptionActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    public BillingClient billingClient;
    public TextView status;
    public final HashMap<String, SkuDetails> skuDetails = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_subscription);
        status = findViewById(R.id.txt_status);
        findViewById(R.id.ic_close).setOnClickListener(v -> finish());
        String[] skus = getResources().getStringArray(R.array.poster_plan_skus);
        // names needs at least as many entries as skus, since row i takes names[i].
        String[] names = getResources().getStringArray(R.array.poster_plan_names);
        LinearLayout plans = findViewById(R.id.plan_list);
        for (int i = 0; i < skus.length; i++) {
            TextView plan = (TextView) LayoutInflater.from(this).inflate(R.layout.item_plan, plans, false);
            plan.setText(names[i]);
            // The sku is kept as the row's tag: showPrices finds the row by it and buy finds the
            // cached details by it. Two rows with the same sku would therefore share one lookup.
            plan.setTag(skus[i]);
            plan.setOnClickListener(v -> buy((String) v.getTag()));
            plans.addView(plan);
        }
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Any code other than OK leaves the rows unpriced and skuDetails empty, so every
                // tap ends in the unavailable message in buy.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    status.setText(R.string.poster_store_unavailable);
                    return;
                }
                // Reuses onPurchasesUpdated for subscriptions already owned, so a returning
                // subscriber gets the flag set without buying again.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, BuySubscriptionActivity.this::onPurchasesUpdated);
                // The details callback may not run on the main thread, so showPrices, which
                // changes views, is posted to it; a null list is handled there.
                billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(skus))
                        .setType(BillingClient.SkuType.SUBS).build(), (r, list) -> runOnUiThread(() -> showPrices(plans, list)));
            }

            @Override
            public void onBillingServiceDisconnected() {
                status.setText(R.string.poster_store_unavailable);
            }
        });
    }

    public void showPrices(LinearLayout plans, List<SkuDetails> list) {
        if (list == null) {
            return;
        }
        for (SkuDetails details : list) {
            skuDetails.put(details.getSku(), details);
            TextView plan = plans.findViewWithTag(details.getSku());
            // Each returned sku was requested, so its row exists. The row text, the plain plan
            // name on first pricing, is combined with the price through the poster_plan_price
            // format.
            plan.setText(getString(R.string.poster_plan_price, plan.getText(), details.getPrice()));
        }
    }

    public void buy(String sku) {
        SkuDetails details = skuDetails.get(sku);
        if (details == null) {
            status.setText(R.string.poster_store_unavailable);
            return;
        }
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(details).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        List<String> skus = Arrays.asList(getResources().getStringArray(R.array.poster_plan_skus));
        for (Purchase purchase : purchases) {
            // A purchase counts only when fully purchased, not pending, and when at least one of
            // its products is among this screen's plans.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !Collections.disjoint(purchase.getProducts(), skus)) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sub", true).apply();
                runOnUiThread(() -> status.setText(R.string.poster_subscribed));
                // The flag is already set before this; only unacknowledged purchases are
                // acknowledged, and the result of that call is ignored.
                if (!purchase.isAcknowledged()) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), r -> { });
                }
            }
        }
    }

    @Override
    public void finish() {
        // Every close through finish, by the close button or otherwise, reports RESULT_OK whether
        // or not anything was bought.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Closes the store connection opened in onCreate; billingClient is assigned there before
        // onCreate returns, so it is set here.
        billingClient.endConnection();
        super.onDestroy();
    }
}
