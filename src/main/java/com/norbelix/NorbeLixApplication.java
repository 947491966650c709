package com.norbelix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.billingclient.api.SkuDetails;
import com.norbelix.acrcloudlibrary.ACRCloudMusic;
import com.norbelix.api.AndroidCookieStore;
import com.norbelix.api.models.IDHistoryResultObject;
import com.norbelix.data.subscription.SubscriptionAdapter;
import com.norbelix.di.AppComponent;
import com.norbelix.di.DaggerAppComponent;
import com.norbelix.interfaces.ApiModule;
import com.norbelix.interfaces.SubscriptionsListener;
import com.norbelix.json.JsonModule;
import com.norbelix.models.Artist;
import com.norbelix.models.Sample;
import com.norbelix.models.Track;
import com.norbelix.models.UserProfile;
import com.norbelix.utils.Constants;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;
import com.vorlonsoft.android.rate.AppRate;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import timber.log.Timber;

public class NorbeLixApplication extends Application {

    /**
     * The logged-in user's track identification history, page after page.
     */
    public static List<IDHistoryResultObject> mIdHistoryResults = new ArrayList<>();
    /**
     * The catalogue track the last identification matched.
     */
    public static Track mIdentifiedTrack;
    /**
     * What ACRCloud recognised last, when the catalogue has no match for it.
     */
    public static ACRCloudMusic mIdentifiedACRCloudTrack;
    /**
     * The store's details (price) of the track identification subscription, once loaded.
     */
    public static SkuDetails mSkuACRCloudPremiumDetails;
    /**
     * The store id of the track identification subscription.
     */
    public static final String SKU_ACRCLOUD_PREMIUM = "acrcloud_premium";
    /**
     * True only after the API validated a purchase of the track identification subscription.
     */
    private volatile boolean mTrackIdEnabled;

    private static NorbeLixApplication sInstance;
    private static ApiModule sApi;
    private static String sApiHost;
    private static Picasso sPicasso;

    @Inject
    SubscriptionAdapter subscriptionAdapter;

    private AppComponent mAppComponent;

    static {
        // The models name their columns and leave fields out with Cupboard's annotations.
        CupboardFactory.setCupboard(new CupboardBuilder().useAnnotations().build());
        CupboardFactory.cupboard().register(Artist.class);
        CupboardFactory.cupboard().register(Track.class);
        CupboardFactory.cupboard().register(UserProfile.class);
        CupboardFactory.cupboard().register(Sample.class);
        CupboardFactory.cupboard().register(IDHistoryResultObject.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        new Prefs.Builder().setContext(this).setPrefsName(getPackageName()).build();
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        sPicasso = new Picasso.Builder(this).build();
        AppRate.with(this).monitor();
        mAppComponent = DaggerAppComponent.factory().create(this, getApplicationContext());
        mAppComponent.inject(this);
        subscriptionAdapter.connect();
    }

    public AppComponent getAppComponent() {
        return mAppComponent;
    }

    public static Context getContext() {
        return sInstance;
    }

    public static Picasso getPicasso() {
        return sPicasso;
    }

    /**
     * The API client for the host in Constants.HOSTNAME; it is built again when the host changes.
     * The session cookie is kept by AndroidCookieStore.
     */
    public static synchronized ApiModule getSSLRestAdapter() {
        if (sApi == null || !Constants.HOSTNAME.equals(sApiHost)) {
            sApiHost = Constants.HOSTNAME;
            CookieHandler.setDefault(new CookieManager(new AndroidCookieStore(URI.create(sApiHost)),
                    CookiePolicy.ACCEPT_ALL));
            sApi = new RestAdapter.Builder()
                    .setEndpoint(sApiHost)
                    .setConverter(new GsonConverter(JsonModule.gson()))
                    .build()
                    .create(ApiModule.class);
        }
        return sApi;
    }

    public static boolean hasPremiumAccount() {
        return Prefs.getBoolean("user_premium", false);
    }

    public static boolean isAdFreeEnabled() {
        return hasPremiumAccount();
    }

    public static boolean isTrackIdEnabled() {
        return sInstance.mTrackIdEnabled;
    }

    public void purchaseACRCloudSubscription(Activity activity, SubscriptionsListener listener) {
        subscriptionAdapter.purchaseACRCloudSubscription(activity, listener);
    }

    /**
     * The state of the track identification subscription, with its price once the store told it.
     */
    public String getACRCloudSubscriptionDetails() {
        SkuDetails details = mSkuACRCloudPremiumDetails;
        return details == null ? getString(R.string.acrcloud_subscription_active)
                : getString(R.string.acrcloud_subscription_details, details.getPrice());
    }

    public String getPremiumSubscriptionDetails() {
        return getString(R.string.premium_subscription_details);
    }

    public void onPurchaseValidated(String subscriptionId) {
        if (SKU_ACRCLOUD_PREMIUM.equals(subscriptionId)) {
            mTrackIdEnabled = true;
        }
    }

    public void onPurchaseValidationFailed(String subscriptionId) {
        if (SKU_ACRCLOUD_PREMIUM.equals(subscriptionId)) {
            mTrackIdEnabled = false;
        }
    }
}
