/*
 * Writes a SubscriptionAdapter into NorbeLixApplication's @Inject field, which onCreate then uses
 * to connect.
 */
package com.norbelix;

import com.norbelix.data.subscription.SubscriptionAdapter;

public final class NorbeLixApplication_MembersInjector {
  public static void injectSubscriptionAdapter(NorbeLixApplication instance,
      SubscriptionAdapter subscriptionAdapter) {
    instance.subscriptionAdapter = subscriptionAdapter;
  }
}
