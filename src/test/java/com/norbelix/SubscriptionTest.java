/*
 * Checks how the track-ID subscription gates listening and the add-to-playlist screen. Activities
 * are opened through start(), which records each controller so tearDown can close them all and
 * clear the static SkuDetails. The first test finds billing unavailable on every purchase path:
 * the promo dialog from the listen area and from settings, and the subscription dialog from a
 * comparison. The second grants the subscription through onPurchaseValidated, then feeds the
 * subscription adapter a purchase as the store would report it and waits for the server's receipt
 * check to turn the feature off.
 */
package com.norbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.norbelix.activities.MainActivity;
import com.norbelix.activities.SettingsActivity;
import com.norbelix.activities.TrackCompareActivity;
import com.norbelix.data.subscription.DefaultSubscriptionAdapter;
import com.norbelix.dialog.ACRCloudSubscriptionPromoDialog;
import com.norbelix.dialog.SubscriptionDialogFragment;
import com.norbelix.features.spotify.addtoplaylist.ui.AddToPlaylistActivity;
import com.norbelix.objects.Setting;
import com.norbelix.services.UserService;
import com.spotify.sdk.android.auth.LoginActivity;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Rule
    public TestApi api = new TestApi();

    /**
     * Every controller start() creates is recorded here; tearDown closes them in the order they
     * were started.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    private NorbeLixApplication mApp;

    @Before
    public void setUp() {
        mApp = (NorbeLixApplication) RuntimeEnvironment.getApplication();
        // RECORD_AUDIO is granted in the shadow application, so microphone permission checks pass.
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // Static application state, so a price one test sets would otherwise show up in later
        // promo dialogs.
        NorbeLixApplication.mSkuACRCloudPremiumDetails = null;
        for (ActivityController<?> controller : mControllers) {
            controller.close();
        }
    }

    private <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // Recorded before setup so tearDown still closes the controller if setup throws.
        mControllers.add(controller);
        return controller.setup().get();
    }

    private static void tapListen(MainActivity activity) {
        activity.findViewById(R.id.tap_to_listen_area).performClick();
        // Runs the work the click posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /** The promo dialog now showing, with its price text. */
    private static String promoPrice() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog Robolectric saw is the promo dialog and it is still
        // showing.
        assertTrue(dialog instanceof ACRCloudSubscriptionPromoDialog);
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString();
    }

    /** Taps the promo dialog's button; the purchase ends with a toast. */
    private static String subscribe() {
        // Clears earlier toasts so the wait below ends only on the one this purchase attempt
        // shows.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_activate).performClick();
        // The button dismisses the dialog before the purchase result arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TestApi.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void clickSetting(SettingsActivity settings, int id) {
        StickyListHeadersListView list = settings.findViewById(R.id.list_settings);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by Setting id, not position; the click goes to the inner ListView
            // that the sticky-header view wraps.
            if (((Setting) list.getAdapter().getItem(i)).getId() == id) {
                shadowOf(list.getWrappedList()).performItemClick(i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private boolean playlistsOpen() {
        AddToPlaylistActivity activity = start(AddToPlaylistActivity.class,
                AddToPlaylistActivity.Companion.createIntent(mApp, "0NbxTrack0000000000001"));
        ShadowLooper.idleMainLooper();
        return !activity.isFinishing();
    }

    @Test
    public void withoutTheSubscriptionListeningOffersItAndThePurchaseEndsUnpaid() throws JSONException {
        MainActivity main = start(MainActivity.class);
        // The badge on the listen area is shown while the subscription is off.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_listen_pro_badge).getVisibility());
        tapListen(main);
        assertEquals(View.GONE, main.findViewById(R.id.btn_listen_cancel).getVisibility());
        // No service was started, so the tap began no listening.
        assertNull(shadowOf(mApp).getNextStartedService());
        // With no store details known, the promo shows the no-price text.
        assertEquals(main.getString(R.string.acrcloud_promo_no_price), promoPrice());

        // No Play Store here: billing is unavailable and nothing is bought.
        assertEquals(main.getString(R.string.subscription_store_unavailable), subscribe());
        assertFalse(NorbeLixApplication.isTrackIdEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_listen_pro_badge).getVisibility());
        assertFalse(playlistsOpen());

        // From settings ("enable track ID"), with the price once the store told it.
        NorbeLixApplication.mSkuACRCloudPremiumDetails = new SkuDetails(
                "{\"productId\":\"acrcloud_premium\",\"type\":\"subs\",\"price\":\"€2.99\"}");
        SettingsActivity settings = start(SettingsActivity.class);
        clickSetting(settings, R.id.setting_acrcloud);
        assertEquals(settings.getString(R.string.acrcloud_promo_details5, "€2.99"), promoPrice());
        assertEquals(settings.getString(R.string.subscription_store_unavailable), subscribe());
        // "Remove ads": the upgrade dialog, which opens the store.
        clickSetting(settings, R.id.setting_remove_ads);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.upgrade_remove_ads_title),
                ((TextView) upgrade.findViewById(R.id.tv_title)).getText().toString());
        upgrade.findViewById(R.id.btn_ok).performClick();
        assertFalse(upgrade.isShowing());
        // The upgrade button opens the store's details page for the app's package.
        assertEquals("market://details?id=com.norbelix", shadowOf(settings).getNextStartedActivity().getDataString());

        // From the comparison's add-to-playlist: the subscription dialog leads to the purchase.
        TrackCompareActivity compare = start(TrackCompareActivity.class,
                CompareTest.compareIntent(1));
        CompareTest.openLoaded(compare, "Amber Alert");
        CompareTest.page(compare, 0).findViewById(R.id.sample_add_to_spotify_playlist).performClick();
        ShadowLooper.idleMainLooper();
        SubscriptionDialogFragment offer = (SubscriptionDialogFragment) CompareTest.fragment(compare, 0)
                .getChildFragmentManager().findFragmentByTag(SubscriptionDialogFragment.Companion.getTAG());
        ShadowToast.reset();
        ((AlertDialog) offer.requireDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApi.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(compare.getString(R.string.subscription_store_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(NorbeLixApplication.isTrackIdEnabled());
    }

    @Test
    public void aValidatedPurchaseEnablesListeningAndPlaylistsARefusedOneTurnsThemOff() throws JSONException {
        // Test code only: what a validated purchase does.
        mApp.onPurchaseValidated(NorbeLixApplication.SKU_ACRCLOUD_PREMIUM);
        MainActivity main = start(MainActivity.class);
        // With the subscription, the badge is hidden and a tap starts UserService with the
        // ACRCloud scan action instead of showing the promo.
        assertEquals(View.GONE, main.findViewById(R.id.tv_listen_pro_badge).getVisibility());
        tapListen(main);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ACRCloudSubscriptionPromoDialog);
        assertEquals(View.GONE, main.findViewById(R.id.btn_listen_cancel).getVisibility());
        assertEquals(UserService.ACTION_SEARCH_ACRCLOUD_SCAN_RESULTS, shadowOf(mApp).getNextStartedService().getAction());
        assertTrue(playlistsOpen());
        AddToPlaylistActivity playlists = (AddToPlaylistActivity) mControllers.get(mControllers.size() - 1).get();
        // The add-to-playlist screen's next step is LoginActivity, started for a result.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(playlists).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // A purchase the store reports goes to the server's receipt validation, which refuses it.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.norbelix\","
                + "\"productId\":\"acrcloud_premium\",\"purchaseTime\":1,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-1\",\"autoRenewing\":true}", "signature");
        ((DefaultSubscriptionAdapter) mApp.subscriptionAdapter).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        // Waits until the refusal has switched the feature off.
        TestApi.waitFor(() -> !NorbeLixApplication.isTrackIdEnabled());
        assertTrue(api.server.requests().stream().anyMatch(r -> r.contains("/google-validate-receipt/")));
        assertFalse(playlistsOpen());
        main = start(MainActivity.class);
        tapListen(main);
        // Fails unless the promo dialog shows again on listening.
        promoPrice();
    }
}
