package com.norbelix.data.subscription;

import android.app.Activity;

import com.norbelix.interfaces.SubscriptionsListener;

/**
 * The store side of the app's subscriptions.
 */
public interface SubscriptionAdapter {
    void purchaseACRCloudSubscription(Activity activity, SubscriptionsListener listener);
}
