package app.poster.core.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The poster maker's purchase check (one for its three packages): the subscription flag "sub" in
 * the default preferences, which BuySubscriptionActivity sets when the store reports a purchase.
 */
public class PurchaseHelper {
    public final Context context;

    public PurchaseHelper(Context context) {
        this.context = context;
    }

    public boolean isPurchased() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sub", false);
    }
}
