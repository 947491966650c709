package com.norbelix.interfaces;

/**
 * Told how a subscription purchase ended.
 */
public interface SubscriptionsListener {
}
