// Stand-in for the anjlab in-app billing library: it answers unpaid; only a test's completePurchaseForTest marks a product owned.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /** The error a purchase reports here, as when the user cancels the payment. */
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final List<BillingProcessor> sLive = new ArrayList<BillingProcessor>();

    private final SharedPreferences mOwned;
    private final IBillingHandler mHandler;
    private final Handler mMainHandler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        mOwned = context.getSharedPreferences("billing_owned", Context.MODE_PRIVATE);
        mHandler = handler;
        mMainHandler = new Handler(context.getMainLooper());
        sLive.add(this);
        mMainHandler.post(new Runnable() {
            public void run() {
                mHandler.onBillingInitialized();
            }
        });
    }

    /** No payment happens here: the purchase ends as a cancelled one. */
    public boolean purchase(Activity activity, String productId) {
        mMainHandler.post(new Runnable() {
            public void run() {
                mHandler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
            }
        });
        return false;
    }

    public boolean loadOwnedPurchasesFromGoogle() {
        mHandler.onPurchaseHistoryRestored();
        return true;
    }

    /** No purchase flow is ever started, so no result is this processor's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isPurchased(String productId) {
        return mOwned.getBoolean(productId, false);
    }

    public void release() {
        sLive.remove(this);
    }

    /** Test only: records productId as owned and reports the purchase to every processor not yet released. */
    public static void completePurchaseForTest(String productId) {
        for (BillingProcessor processor : new ArrayList<BillingProcessor>(sLive)) {
            processor.mOwned.edit().putBoolean(productId, true).commit();
            processor.mHandler.onProductPurchased(productId, new TransactionDetails(productId));
        }
    }
}
