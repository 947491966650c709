package com.norbelix.data.subscription;

import android.app.Activity;

import com.norbelix.interfaces.SubscriptionsListener;

/**
 * The store side of the app's subscriptions.
 */
public interface SubscriptionAdapter {
    /**
     * Connects to the store: loads the subscription's details and validates the purchases the
     * user already owns.
     */
    void connect();

    void purchaseACRCloudSubscription(Activity activity, SubscriptionsListener listener);
}
