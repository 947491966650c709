/*
 * Runs one subscription through Google Play Billing. Each connection ends in
 * onBillingSetupFinished, which loads the product details into NorbeLixApplication and checks
 * owned purchases again. A purchase either launches at once or waits in mPurchaseActivity until
 * the details arrive. Its result comes back through onPurchasesUpdated and is checked on a single
 * background thread, and the outcome is posted to the main thread. mListener and mPurchaseActivity
 * describe the one purchase under way, and purchaseFailed clears both.
 */
package com.norbelix.data.subscription;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.norbelix.NorbeLixApplication;
import com.norbelix.R;
import com.norbelix.interfaces.SubscriptionsListener;
import com.norbelix.services.UserService;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The track identification subscription through Google Play Billing. A purchase counts only once
 * the API validated its receipt (UserService.validateGooglePlayReceipt, off the main thread), which
 * turns the subscription on or off in the application.
 */
public class DefaultSubscriptionAdapter implements SubscriptionAdapter, BillingClientStateListener,
        PurchasesUpdatedListener {

    /**
     * The only product handled here; purchases of other SKUs are skipped.
     */
    private static final String SKU = NorbeLixApplication.SKU_ACRCLOUD_PREMIUM;

    private final NorbeLixApplication mApplication;
    private final BillingClient mBillingClient;
    /**
     * A single thread, so receipts are checked one after another in the order they were queued.
     */
    private final ExecutorService mValidator = Executors.newSingleThreadExecutor();
    /**
     * Listener results are posted here so that callers receive them on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Waits for the connection to start the purchase.
     */
    private Activity mPurchaseActivity;
    /**
     * Told how the purchase under way ends.
     */
    private SubscriptionsListener mListener;

    @Inject
    public DefaultSubscriptionAdapter(NorbeLixApplication application) {
        mApplication = application;
        // setListener routes purchase results to onPurchasesUpdated. With pending purchases
        // enabled, a purchase can also arrive as PENDING.
        mBillingClient = BillingClient.newBuilder(application)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    @Override
    public void connect() {
        // Every connection reruns onBillingSetupFinished, which reloads the details and rechecks
        // owned purchases each time.
        mBillingClient.startConnection(this);
    }

    @Override
    public void purchaseACRCloudSubscription(Activity activity, SubscriptionsListener listener) {
        // A second call replaces the listener before the first purchase ends, so only the newest
        // caller hears the outcome.
        mListener = listener;
        // launchPurchase needs the cached details, so the purchase starts at once only when the
        // client is ready and the details exist. Otherwise it waits for a new connection.
        if (mBillingClient.isReady() && NorbeLixApplication.mSkuACRCloudPremiumDetails != null) {
            launchPurchase(activity);
        } else {
            mPurchaseActivity = activity;
            connect();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Timber.w("Billing unavailable: %s", result.getDebugMessage());
            // purchaseFailed does nothing when no purchase is waiting, so a failed connect() on
            // its own only logs.
            purchaseFailed(R.string.subscription_store_unavailable);
            return;
        }
        // Both queries run asynchronously and start together, so neither waits for the other.
        loadSkuDetails();
        validateOwnedPurchases();
    }

    @Override
    public void onBillingServiceDisconnected() {
        // The next purchase connects again.
        Timber.i("Billing disconnected");
    }

    private void loadSkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(SKU))
                .setType(BillingClient.SkuType.SUBS)
                .build();
        mBillingClient.querySkuDetailsAsync(params, (result, details) -> {
            // On an error, or when the list lacks SKU, the cached details keep their earlier
            // value, which may be null.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null) {
                for (SkuDetails skuDetails : details) {
                    if (SKU.equals(skuDetails.getSku())) {
                        NorbeLixApplication.mSkuACRCloudPremiumDetails = skuDetails;
                    }
                }
            }
            // Only a purchase waiting on this connection goes on from here.
            if (mPurchaseActivity != null) {
                Activity activity = mPurchaseActivity;
                // Cleared before launching, so a later detail load cannot start the same purchase
                // twice.
                mPurchaseActivity = null;
                if (NorbeLixApplication.mSkuACRCloudPremiumDetails != null) {
                    launchPurchase(activity);
                } else {
                    purchaseFailed(R.string.subscription_store_unavailable);
                }
            }
        });
    }

    private void launchPurchase(Activity activity) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(NorbeLixApplication.mSkuACRCloudPremiumDetails)
                .build();
        BillingResult result = mBillingClient.launchBillingFlow(activity, params);
        // An OK result only means the billing screen opened. The outcome of the purchase comes
        // later through onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Timber.w("Purchase not started: %s", result.getDebugMessage());
            purchaseFailed(R.string.subscription_purchase_failed);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (!purchase.getSkus().contains(SKU)) {
                    continue;
                }
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // The listener is taken and cleared before validation, so only validate
                    // reports the result of this purchase.
                    SubscriptionsListener listener = mListener;
                    mListener = null;
                    validate(purchase, listener);
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // This clears the listener. If the purchase completes later, it is still
                    // validated, but no caller is told.
                    purchaseFailed(R.string.subscription_purchase_pending);
                }
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            purchaseFailed(R.string.subscription_purchase_cancelled);
        } else {
            Timber.w("Purchase failed: %s", result.getDebugMessage());
            purchaseFailed(R.string.subscription_purchase_failed);
        }
    }

    /**
     * The purchases the user owns are validated again at each start: the subscription is on only
     * while the API accepts one.
     */
    private void validateOwnedPurchases() {
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                // On an error the check is skipped, and the subscription stays as it was.
                return;
            }
            for (Purchase purchase : purchases) {
                if (purchase.getSkus().contains(SKU)
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // There is no caller to tell, so the check only changes the application's
                    // subscription state.
                    validate(purchase, null);
                }
            }
        });
    }

    private void validate(Purchase purchase, SubscriptionsListener listener) {
        mValidator.execute(() -> {
            try {
                UserService.validateGooglePlayReceipt(mApplication, purchase.getPackageName(), SKU,
                        purchase.getPurchaseToken());
            } catch (RuntimeException e) {
                Timber.e(e, "Receipt validation failed");
            }
            mMainHandler.post(() -> {
                // Start-up checks pass a null listener and stop here.
                if (listener == null) {
                    return;
                }
                // The outcome is read from the application after the call, not from the call
                // itself. If the API accepted the receipt, isTrackIdEnabled is true and the caller
                // hears it was activated.
                if (NorbeLixApplication.isTrackIdEnabled()) {
                    listener.onSubscriptionActivated(SKU);
                } else {
                    listener.onSubscriptionPurchaseFailed(SKU,
                            mApplication.getString(R.string.subscription_validation_failed));
                }
            });
        });
    }

    private void purchaseFailed(int message) {
        // Clears both fields, so a later connection neither launches for a stale activity nor
        // reports to an old listener.
        mPurchaseActivity = null;
        SubscriptionsListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onSubscriptionPurchaseFailed(SKU, mApplication.getString(message));
        }
    }
}
