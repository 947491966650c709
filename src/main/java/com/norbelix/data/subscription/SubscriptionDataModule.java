/*
 * Tells Dagger to supply DefaultSubscriptionAdapter wherever a SubscriptionAdapter is injected.
 */
package com.norbelix.data.subscription;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class SubscriptionDataModule {
    @Binds
    abstract SubscriptionAdapter bindSubscriptionAdapter(DefaultSubscriptionAdapter adapter);
}
