/*
 * Shows a settings list in one of three modes: social links, Facebook sharing toggles, or the main
 * account, contact and legal list. onCreateView reads the mode from the host activity's intent,
 * builds the adapter over a shared list and routes row taps by setting id. refreshSettings
 * rebuilds that list from Prefs, login state and application flags whenever something changes. The
 * user profile comes from a CursorLoader restarted in onResume and from bus events delivered only
 * between onResume and onPause. Account actions and sharing-preference updates are handed to
 * UserService as intents with action strings.
 */
package com.norbelix.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.norbelix.BusProvider;
import com.norbelix.R;
import com.norbelix.NorbeLixApplication;
import com.norbelix.activities.BaseActivity;
import com.norbelix.activities.ProfileActivity;
import com.norbelix.activities.SettingsActivity;
import com.norbelix.activities.WebActivity;
import com.norbelix.adapters.SettingsAdapter;
import com.norbelix.api.NetworkErrorEvent;
import com.norbelix.events.LogoutEvent;
import com.norbelix.fragments.dialogs.LoginDialog;
import com.norbelix.interfaces.OnSettingsCheckedListener;
import com.norbelix.models.UserProfile;
import com.norbelix.objects.Setting;
import com.norbelix.services.UserService;
import com.norbelix.utils.Utils;

import java.util.ArrayList;

import nl.qbusict.cupboard.CupboardFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Fragment to show the settings (or details about the app, e.g. Terms of Use, Privacy...).
 */
public class SettingsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
  OnSettingsCheckedListener {

  public static final String DIALOG_TAG = "login_dialog";
  private static final String TAG = "SettingsFragment";
  /**
   * Built in onCreateView over mSettings, so rebuilding that list and calling notifyDataSetChanged
   * is how the screen updates.
   */
  private SettingsAdapter mAdapter;
  private ImageView mAvatar;
  /**
   * Set in onAttach. The cast means the host must be a SettingsActivity, and it supplies the
   * package manager used to look up the Facebook app.
   */
  protected SettingsActivity mContext;
  private TextView mDisplayName;
  private View mInfoWrapper;
  private TextView mLocation;
  private LoginDialog mLoginDialog;
  private ViewGroup mRootView;
  /**
   * The same instance is passed to the adapter. It is cleared and refilled, never replaced.
   */
  private ArrayList<Setting> mSettings;
  /**
   * Chosen in onCreateView from the intent's "type" ordinal. It decides which of the three lists
   * refreshSettings builds and whether the profile header may be shown.
   */
  private SettingsActivity.SettingsType mSettingsType;
  /**
   * Last profile loaded from the cursor or received in a login event. It is null after logout and
   * before any load.
   */
  private UserProfile mUser;
  /**
   * Callback for the remove-ads and track-id rows, taken from the host activity in onAttach.
   */
  private OnItemSelected onItemSelected = null;

  /*
   * Creates a new instance with the given arguments.
   */
  public static SettingsFragment newInstance(SettingsActivity.SettingsType settingsType,
    Bundle args) {
    // Only the given args are stored. The mode actually used comes from the host activity's intent
    // in onCreateView.
    SettingsFragment instance = new SettingsFragment();
    instance.setArguments(args);
    return instance;
  }

  /*
   * Asks for confirmation, then deletes the account through the UserService.
   */
  private void deleteAccount() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setMessage(R.string.delete_account_dialog_message);
    // UserService is started only from the positive button, so dismissing or cancelling the dialog
    // leaves the account untouched.
    builder.setPositiveButton(R.string.delete_account_dialog_positive,
      (dialog, which) -> {
        Intent userUpdateIntent = new Intent(getActivity(), UserService.class);
        userUpdateIntent.setAction("delete_account");
        getActivity().startService(userUpdateIntent);
      });
    builder.setNegativeButton(android.R.string.cancel,
      (dialog, which) -> dialog.cancel());
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /*
   * Attempts to launch the Facebook native app if it is installed; otherwise, launches
   * a browser to view the Facebook page.
   */
  private Intent getFacebookIntent() {
    // The web page URL is the default. It is replaced by the deep link only when the Facebook
    // package is found and enabled; a missing package throws NameNotFoundException and keeps the
    // URL.
    Uri uri = Uri.parse(getString(R.string.url_facebook));
    try {
      ApplicationInfo ai =
        mContext.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
      if (ai.enabled) {
        uri = Uri.parse(getString(R.string.deeplink_facebook));
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return new Intent(Intent.ACTION_VIEW, uri);
  }

  /*
   * Uses the UserService to logout.
   */
  private void logout() {
    Intent userUpdateIntent = new Intent(getActivity(), UserService.class);
    // onNetworkFailure matches this same action string to clear the busy state set when the logout
    // row is tapped.
    userUpdateIntent.setAction("logout_user");
    getActivity().startService(userUpdateIntent);
  }

  /*
   * Refreshes the information shown in the settings that are appropriate based on user/device.
   */
  private void refreshSettings() {
    // Cleared in place because the adapter was built over this list instance.
    mSettings.clear();
    if (mSettingsType == SettingsActivity.SettingsType.CONNECT) {
      getActivity().setTitle(R.string.setting_connect_with_norbelix_title);
      mSettings.add(new Setting(R.id.setting_connect_website,
        R.id.setting_section_connect,
        R.string.setting_connect_website));
      mSettings.add(new Setting(R.id.setting_connect_blog,
        R.id.setting_section_connect,
        R.string.setting_connect_blog));
      mSettings.add(new Setting(R.id.setting_connect_facebook,
        R.id.setting_section_connect,
        R.string.setting_connect_like_on_facebook));
      mSettings.add(new Setting(R.id.setting_connect_twitter,
        R.id.setting_section_connect,
        R.string.setting_connect_follow_on_twitter));
      mSettings.add(new Setting(R.id.setting_connect_youtube,
        R.id.setting_section_connect,
        R.string.setting_connect_youtube_channel));
      mSettings.add(new Setting(R.id.setting_connect_instagram,
        R.id.setting_section_connect,
        R.string.setting_connect_instagram));
      mSettings.add(new Setting(R.id.setting_connect_mixcloud,
        R.id.setting_section_connect,
        R.string.setting_connect_mixcloud));
    } else if (mSettingsType == SettingsActivity.SettingsType.FACEBOOK_SETTINGS) {
      getActivity().setTitle(R.string.setting_fb);
      // Only in this mode does the adapter report checkbox changes to onSettingCheckedChanged.
      mAdapter.setOnItemCheckListener(this);
      // Each toggle starts from its stored Prefs value and defaults to unchecked when the key is
      // absent.
      boolean isChecked = Prefs.getBoolean("fb_play", false);
      mSettings.add(new Setting.CheckableSetting(R.id.setting_fb_play,
        R.id.setting_section_facebook,
        R.string.setting_fb_play,
        isChecked));
      isChecked = Prefs.getBoolean("fb_rate", false);
      mSettings.add(new Setting.CheckableSetting(R.id.setting_fb_rate,
        R.id.setting_section_facebook,
        R.string.setting_fb_rate,
        isChecked));
      isChecked = Prefs.getBoolean("fb_comment", false);
      mSettings.add(new Setting.CheckableSetting(R.id.setting_fb_comment,
        R.id.setting_section_facebook,
        R.string.setting_fb_comment,
        isChecked));
      isChecked = Prefs.getBoolean("fb_fav", false);
      mSettings.add(new Setting.CheckableSetting(R.id.setting_fb_favorite,
        R.id.setting_section_facebook,
        R.string.setting_fb_favorite,
        isChecked));
    } else {
      if (Utils.isLoggedIn()) {
        mSettings.add(new Setting(R.id.setting_logout,
          R.id.setting_section_account,
          R.string.setting_logout));
        // The connect-to-Facebook row needs a loaded profile, so it appears only after the loader
        // or a login event has set mUser.
        if (mUser != null && !mUser.isFacebookConnected()) {
          mSettings.add(new Setting(R.id.setting_facebook_connect,
            R.id.setting_section_account,
            R.string.setting_connect_to_facebook));
        }
      } else {
        mSettings.add(new Setting(R.id.setting_login,
          R.id.setting_section_account,
          R.string.setting_login));
        // Logged out, the profile header is hidden even if an earlier call made it visible.
        mInfoWrapper.setVisibility(View.GONE);
      }
      // All three branches reuse R.id.setting_acrcloud, so a tap always reaches
      // onEnableTrackIdSelected whatever the label reads.
      if (!NorbeLixApplication.isTrackIdEnabled()) {
        mSettings.add(new Setting(R.id.setting_acrcloud,
          R.id.setting_section_account,
          R.string.setting_acrcloud));
      } else if (NorbeLixApplication.hasPremiumAccount()) {
        mSettings.add(new Setting(R.id.setting_acrcloud,
          R.id.setting_section_account,
          R.string.acrcloud_subscription_premium_title));
      } else {
        mSettings.add(new Setting(R.id.setting_acrcloud,
          R.id.setting_section_account,
          R.string.acrcloud_subscription_title,
          ((NorbeLixApplication) getActivity().getApplicationContext())
            .getACRCloudSubscriptionDetails()));
      }
      if (!NorbeLixApplication.isAdFreeEnabled()) {
        mSettings.add(new Setting(R.id.setting_remove_ads,
          R.id.setting_section_account,
          R.string.setting_remove_ads));
      }
      if (NorbeLixApplication.hasPremiumAccount()) {
        mSettings.add(new Setting(R.id.setting_premium,
          R.id.setting_section_account,
          R.string.premium_subscription_title,
          ((NorbeLixApplication) getActivity().getApplicationContext())
          .getPremiumSubscriptionDetails()));
      }
      if (Utils.isLoggedIn()) {
        mSettings.add(new Setting(R.id.setting_delete_account,
          R.id.setting_section_account,
          R.string.delete_account));
      }
      mSettings.add(new Setting(R.id.setting_contact,
        R.id.setting_section_connect,
        R.string.setting_contact_us));
      mSettings.add(new Setting(R.id.setting_connect,
        R.id.setting_section_connect,
        R.string.setting_connect_with_norbelix));
      mSettings.add(new Setting(R.id.setting_share,
        R.id.setting_section_connect,
        R.string.setting_share_app));
      mSettings.add(new Setting(R.id.setting_privacy,
        R.id.setting_section_legal,
        R.string.setting_privacy_policy));
      mSettings.add(new Setting(R.id.setting_terms,
        R.id.setting_section_legal,
        R.string.setting_terms_of_use));
      mSettings.add(new Setting(R.id.setting_copyright,
        R.id.setting_section_legal,
        R.string.setting_copyright));
      // If the package lookup fails, the version row is left out instead of being shown empty.
      try {
        String version = getActivity().getPackageManager()
          .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        Setting settingsVersion = new Setting(R.id.setting_version,
          R.id.setting_section_information,
          R.string.setting_version,
          version);
        // Disabled so the version is display-only.
        settingsVersion.setEnabled(false);
        mSettings.add(settingsVersion);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    // Called at the end of every mode so the adapter redraws from the rebuilt list.
    mAdapter.notifyDataSetChanged();
  }

  /*
   * Shows the current user's information.
   */
  private void showUserInfo() {
    /*
     * Only proceed if the user is not null and the UI is for the main settings.
     */
    if (mUser != null && mSettingsType == SettingsActivity.SettingsType.MAIN) {
      // The header is filled only in MAIN mode, so the connect and Facebook screens never show it.
      Uri imageUri = Uri.parse(mUser.getImageUrl());
      NorbeLixApplication.getPicasso().load(imageUri)
        .placeholder(R.drawable.placeholder_user)
        .into(mAvatar);
      mDisplayName.setText(mUser.getDisplayName());
      mLocation.setText(mUser.getLocation());
      mInfoWrapper.setVisibility(View.VISIBLE);
      // Rebuilt here because the account rows depend on mUser, for example whether the profile is
      // Facebook-connected.
      refreshSettings();
    }
  }

  /*
   * Forwards activity results to the login dialog, if there is one.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (mLoginDialog != null) {
      mLoginDialog.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException if the host is not a SettingsActivity. The same object then serves
    // as the OnItemSelected callback.
    mContext = (SettingsActivity) context;
    try {
        onItemSelected = mContext;
    } catch (ClassCastException e) {
        throw new ClassCastException(mContext.toString()
                + " must implement OnItemSelected");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fragment object survives configuration changes, but onCreateView still runs again and
    // recreates the list and adapter.
    setRetainInstance(true);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Selects the profile row whose _id equals the stored user id, or 0 when no id has been
    // stored.
    long userId = Prefs.getLong("user_id", 0);
    return new CursorLoader(getActivity(),
      UserProfile.USER_URI, null, "_id=?", new
      String[]{String.valueOf(userId)}, null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
    ViewGroup container,
    Bundle savedInstanceState) {
    mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_settings, container, false);
    mInfoWrapper = mRootView.findViewById(R.id.info_details);
    mInfoWrapper.setVisibility(View.GONE);
    // Opens the profile of mUser. The header is made visible only by showUserInfo, which requires
    // a non-null mUser.
    mInfoWrapper.setOnClickListener((View clickedView) -> {
      Intent intent = new Intent(getActivity(), ProfileActivity.class);
      intent.putExtra("user_id", mUser.getUserId());
      getActivity().startActivity(intent);
    });
    mDisplayName = mRootView.findViewById(R.id.tv_title);
    mLocation = mRootView.findViewById(R.id.tv_subtitle1);
    mAvatar = mRootView.findViewById(R.id.iv_info_image);
    mRootView.findViewById(R.id.tv_subtitle2).setVisibility(View.GONE);
    mRootView.findViewById(R.id.tv_subtitle3).setVisibility(View.GONE);
    StickyListHeadersListView lv = mRootView.findViewById(R.id.list_settings);
    // The intent carries the mode as an enum ordinal, as the connect and Facebook rows do when
    // they start SettingsActivity. An ordinal outside the enum range would throw here.
    int type = getActivity().getIntent().getIntExtra("type",
      SettingsActivity.SettingsType.MAIN.ordinal());
    mSettingsType = SettingsActivity.SettingsType.values()[type];
    mSettings = new ArrayList<>();
    mAdapter = new SettingsAdapter(getActivity(), mSettingsType, mSettings);
    try {
      lv.setAdapter(mAdapter);
      lv.setOnItemClickListener((AdapterView<?> l, View v, int position, long id) -> {
          Setting setting = mAdapter.getItem(position);
          // Rows are dispatched by setting id. An id with no case does nothing.
          switch (setting.getId()) {
            case R.id.setting_account:
              Intent intent = new Intent(getActivity(), ProfileActivity.class);
              intent.putExtra("user_id", mUser.getUserId());
              getActivity().startActivity(intent);
              break;
            case R.id.setting_acrcloud:
              // The host activity handles track-id and remove-ads rows through the OnItemSelected
              // callback.
              onItemSelected.onEnableTrackIdSelected();
              break;
            case R.id.setting_connect:
              intent = new Intent(getActivity(), SettingsActivity.class);
              intent.putExtra("type", SettingsActivity.SettingsType.CONNECT.ordinal());
              startActivity(intent);
              break;
            case R.id.setting_connect_blog:
              intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse(getString(R.string.url_blog)));
              startActivity(intent);
              break;
            case R.id.setting_connect_facebook:
              intent = getFacebookIntent();
              startActivity(intent);
              break;
            case R.id.setting_connect_instagram:
              intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse(getString(R.string.url_instagram)));
              startActivity(intent);
              break;
            case R.id.setting_connect_mixcloud:
              intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse(getString(R.string.url_mixcloud)));
              startActivity(intent);
              break;
            case R.id.setting_connect_twitter:
              intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse(getString(R.string.url_twitter)));
              startActivity(intent);
              break;
            case R.id.setting_connect_website:
              intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse(getString(R.string.url_website)));
              startActivity(intent);
              break;
            case R.id.setting_connect_youtube:
              intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse(getString(R.string.url_youtube)));
              startActivity(intent);
              break;
            case R.id.setting_contact:
              intent = new Intent(Intent.ACTION_SENDTO, Uri
                .fromParts("mailto", getString(R.string.url_email), null));
              intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mailto_subject));
              // If the package lookup fails, the mail body gets an empty version string.
              String version = "";
              try {
                version = getActivity()
                  .getPackageManager()
                  .getPackageInfo(getActivity().getPackageName(), 0).versionName;
              } catch (PackageManager.NameNotFoundException e) {
              }
              // The body template receives three values in this order: app version, manufacturer
              // plus device name, and OS release.
              intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mailto_body,
                version,
                Build.MANUFACTURER + " " + Build.DEVICE,
                Build.VERSION.RELEASE));
              startActivity(Intent.createChooser(intent, getString(R.string.mailto_title)));
              break;
            case R.id.setting_copyright:
              intent = new Intent(getActivity(), WebActivity.class);
              intent.putExtra("title", getString(R.string.setting_copyright));
              intent.putExtra("url", getString(R.string.url_copyright));
              startActivity(intent);
              break;
            case R.id.setting_delete_account:
              deleteAccount();
              break;
            case R.id.setting_facebook_connect:
              ((BaseActivity) getActivity()).showLoginDialog(true);
              break;
            case R.id.setting_fb:
              intent = new Intent(getActivity(), SettingsActivity.class);
              intent.putExtra("type",
                SettingsActivity.SettingsType.FACEBOOK_SETTINGS.ordinal());
              startActivity(intent);
              break;
            case R.id.setting_fb_comment:
            case R.id.setting_fb_favorite:
            case R.id.setting_fb_play:
            case R.id.setting_fb_rate:
              // A tap on the row flips the stored state, reusing the same path as a checkbox
              // change.
              Setting.CheckableSetting item = (Setting.CheckableSetting) setting;
              onSettingCheckedChanged(item.getId(), !item.isChecked());
              break;
            case R.id.setting_login:
              ((BaseActivity) getActivity()).showLoginDialog();
              break;
            case R.id.setting_logout:
              // The tapped row stays busy until the logout finishes or onNetworkFailure clears it.
              setBusy(v, true);
              logout();
              break;
            case R.id.setting_privacy:
              intent = new Intent(getActivity(), WebActivity.class);
              intent.putExtra("title", getString(R.string.setting_privacy_policy));
              intent.putExtra("url", getString(R.string.url_privacy_policy));
              startActivity(intent);
              break;
            case R.id.setting_remove_ads:
              onItemSelected.onRemoveAdsSelected();
              break;
            case R.id.setting_share:
              intent = new Intent();
              intent.setAction(Intent.ACTION_SEND);
              intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_text_subject));
              intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
              intent.setType("text/plain");
              startActivity(intent);
              break;
            case R.id.setting_terms:
              intent = new Intent(getActivity(), WebActivity.class);
              intent.putExtra("title", getString(R.string.setting_terms_of_use));
              intent.putExtra("url", getString(R.string.url_terms_of_use));
              startActivity(intent);
              break;
          }
        });
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Filled once here so the list shows even before onResume and the loader have run.
    refreshSettings();
    return mRootView;
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Without cursor data there is no profile to show, so the header is hidden.
    mInfoWrapper.setVisibility(View.GONE);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
    try {
      if (data != null && data.getCount() > 0) {
        // Walks every matching row. If several match, mUser ends as the last one. With a null or
        // empty cursor, mUser keeps its previous value.
        while (data.moveToNext()) {
          mUser = CupboardFactory.cupboard().withCursor(data).get(UserProfile.class);
        }
        data.close();
      }
      // Called even when nothing was loaded, so an existing mUser is still shown.
      showUserInfo();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /*
   * Shows the logged-in user's profile and refreshes the settings, unless the event
   * carries an error.
   */
  @Subscribe
  public void onLoginEvent(UserProfile user) {
    // Profiles that carry an error are ignored, and the current display stays as it was.
    if (!user.isError()) {
      mUser = user;
      showUserInfo();
      refreshSettings();
    }
  }

  /*
   * The user logged out.  Update the display to reflect being logged out.
   */
  @Subscribe
  public void onLogoutEvent(LogoutEvent event) {
    // Nothing changes unless the event reports an actual logout.
    if (event.getLogout()) {
      // Resets the avatar to the placeholder and drops the user. refreshSettings then swaps logout
      // for login and hides the header.
      Picasso.get().load(R.drawable.placeholder_user).into(mAvatar);
      mAvatar.invalidate();
      mUser = null;
      refreshSettings();
    }
  }

  /*
   * One of the service calls returned a network failure error.
   */
  @Subscribe
  public void onNetworkFailure(NetworkErrorEvent event) {
    String action = event.getAction();
    // Only failures of the logout action clear the busy state. Other actions are ignored here.
    if (action.equals("logout_user")) {
      setBusy(mRootView, false);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Paired with register in onResume, so bus events reach this fragment only while it is
    // resumed.
    BusProvider.getInstance().unregister(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    BusProvider.getInstance().register(this);
    //Update the user profile info if needed
    if (Utils.isLoggedIn()) {
      // The profile is reloaded only when logged in. Results arrive in onLoadFinished.
      getLoaderManager().restartLoader(R.id.user_loader, null, this);
    }
    // Rebuilt on every resume so changes to Prefs, login state or purchases made elsewhere show
    // up.
    refreshSettings();
  }

  @Override
  public void onSettingCheckedChanged(int id, boolean isChecked) {
    // Stores the new state under the Prefs key that refreshSettings reads for the same row.
    switch (id) {
      case R.id.setting_fb_comment:
        Prefs.putBoolean("fb_comment", isChecked);
        break;
      case R.id.setting_fb_favorite:
        Prefs.putBoolean("fb_fav", isChecked);
        break;
      case R.id.setting_fb_play:
        Prefs.putBoolean("fb_play", isChecked);
        break;
      case R.id.setting_fb_rate:
        Prefs.putBoolean("fb_rate", isChecked);
        break;
    }
    // The service is started for any id, including ones no case matched, and the list is then
    // rebuilt so the checkbox shows the stored value.
    Intent userUpdateIntent = new Intent(getActivity(), UserService.class);
    userUpdateIntent.setAction("update_share_prefs");
    getActivity().startService(userUpdateIntent);
    refreshSettings();
  }

    /** The parent activity must implement this interface to handle
     *  events of interest. */
    public interface OnItemSelected {
        /**
         * Called when the remove-ads row is tapped. That row exists only while ad-free is not
         * enabled.
         */
        void onRemoveAdsSelected();
        /**
         * Called for the acrcloud row in every one of its three labels.
         */
        void onEnableTrackIdSelected();
    }
}
