package com.norbelix.interfaces;

/**
 * Told how a subscription purchase ended, on the main thread.
 */
public interface SubscriptionsListener {
    /**
     * The subscription was bought and its receipt validated: what it gives is on.
     */
    void onSubscriptionActivated(String subscriptionId);

    /**
     * The purchase ended without the subscription; the message tells the user why.
     */
    void onSubscriptionPurchaseFailed(String subscriptionId, String message);
}
