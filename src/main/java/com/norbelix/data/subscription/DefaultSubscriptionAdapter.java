package com.norbelix.data.subscription;

import android.app.Activity;

import com.norbelix.NorbeLixApplication;
import com.norbelix.interfaces.SubscriptionsListener;

import javax.inject.Inject;

public class DefaultSubscriptionAdapter implements SubscriptionAdapter {
    private final NorbeLixApplication mApplication;

    @Inject
    public DefaultSubscriptionAdapter(NorbeLixApplication application) {
        mApplication = application;
    }

    @Override
    public void purchaseACRCloudSubscription(Activity activity, SubscriptionsListener listener) {
    }
}
