/*
 * Shows a user profile (avatar, display name, location and a tabbed pager) and lets the owner edit
 * it in place. The profile comes either from a Retrofit call (success/failure) or from a
 * CursorLoader query on the local user table (onLoadFinished). Both paths end in updateViews,
 * which fills the text and edit views, loads the avatar with Picasso, stores mUserProfile and can
 * post it on the Otto bus. Edit mode is switched by onPrepareFakeActionMode and
 * onStopFakeActionMode, and saving copies the fields into mUserProfile and hands it to
 * UserService. An avatar change runs from permission check to source dialog, then to the camera or
 * gallery activity, then to Crop, with the crop target kept in cropOutputUri so later refreshes
 * show the local image.
 */
package com.norbelix.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pixplicity.easyprefs.library.Prefs;
import com.soundcloud.android.crop.Crop;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.norbelix.BusProvider;
import com.norbelix.R;
import com.norbelix.NorbeLixApplication;
import com.norbelix.activities.BaseActivity;
import com.norbelix.adapters.UserPagerAdapter;
import com.norbelix.events.EditProfileEvent;
import com.norbelix.events.ErrorEvent;
import com.norbelix.listeners.ProfileBackPressedListener;
import com.norbelix.models.UserProfile;
import com.norbelix.services.UserService;
import com.norbelix.utils.Utils;

import java.io.File;
import java.io.IOException;

import nl.qbusict.cupboard.CupboardFactory;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Acts as its own Retrofit callback for the fetch by mUserProfileId and its own loader callbacks
 * for the profile_loader query by mUserId.
 */
public class ProfileFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, Callback<UserProfile> {
	private static final String TAG = ProfileFragment.class.getSimpleName();
	/**
	 * Read from the "user_id" argument; used as the _id in the local query and passed to
	 * UserPagerAdapter.
	 */
	private long mUserId;
	/**
	 * Read from "user_profile_id"; getLong yields 0 when the key is absent, and any nonzero value
	 * makes onCreateView fetch from the network instead of the database.
	 */
	private long mUserProfileId;
	/**
	 * Set in onAttach; checkPermissions and openCamera read it instead of calling getActivity().
	 */
	private Context mContext;

	private ImageView mAvatar;
	private TextView mUsernameText;
	private TextView mLocationText;
	private TextView mChangeAvatar;
	private EditText mUsernameEdit;
	private EditText mLocationEdit;
	private ViewPager mPager;
	private TabLayout mTabs;
	private View mWrapperText;
	private View mWrapperEditText;
	private View mActionWrapper;

	/**
	 * True only between onPrepareFakeActionMode and onStopFakeActionMode (or the OK button in
	 * disregardChanges); it gates editImage and hides the edit menu item.
	 */
	private boolean mIsEditing = false;
	/**
	 * True when the arguments lack "submitted_by_id"; only then is the edit menu inflated, so edit
	 * mode can only be entered in that case.
	 */
	private boolean mIsUser = false;

	/**
	 * Set when a crop is started and cleared on any non-OK activity result; onLoadFinished copies
	 * it into a freshly loaded profile so a pending crop still shows after a reload.
	 */
	private Uri cropOutputUri = null;

	private static final String AVATAR_DIALOG = "avatar_dialog";
	/**
	 * Equal to the crop library's request code, so the crop activity's result is recognised by
	 * onActivityResult.
	 */
	private static final int RC_IMAGE = Crop.REQUEST_CROP;
	/**
	 * FETCH_USER and UPDATE_USER are the request codes passed to showConnectionFailure and
	 * switched on in onRetry.
	 */
	private static final int FETCH_USER = 1;
	private static final int UPDATE_USER = 2;

	/**
	 * Last profile passed to updateViews; null until the first load finishes.
	 */
	private UserProfile mUserProfile;

	/**
	 * Camera image uri
	 */
	private Uri photoUri;

	private static final int RC_READ_IMAGES = 499;

	/**
	 * Returns true only when both permissions are already held; otherwise it starts the request
	 * and returns false, and the annotation lets EasyPermissions run it again once RC_READ_IMAGES
	 * is fully granted.
	 */
	@AfterPermissionGranted(RC_READ_IMAGES)
	private boolean checkMediaPermissions() {
		if (getActivity() == null) {
			return false;
		}
		String perms[] = { Manifest.permission.CAMERA,
				Manifest.permission.READ_MEDIA_IMAGES };

		if (EasyPermissions.hasPermissions(getActivity(), perms)) {
			return true;
		} else {
			// Do not have permissions, request them now
			EasyPermissions.requestPermissions(this,
					getString(R.string.storage_rationale), RC_READ_IMAGES, perms);
		}

		return false;
	}

	private static final int RC_CAMERA_AND_STORAGE = 432;

	/**
	 * Same pattern as checkMediaPermissions but for camera plus external storage; a null mContext
	 * (before onAttach) returns false without requesting anything.
	 */
	@AfterPermissionGranted(RC_CAMERA_AND_STORAGE)
	private boolean checkPermissions() {

		if (mContext == null) {
			return false;
		}

		String perms[] = { Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE };

		if (EasyPermissions.hasPermissions(mContext, perms)) {
			return true;
		} else {
			// Do not have permissions, request them now
			EasyPermissions.requestPermissions(this,
					mContext.getString(R.string.camera_and_storage_rationale),
					RC_CAMERA_AND_STORAGE, perms);
		}
		return false;
	}

	/**
	 * try to make temporary file for holding image uri
	 *
	 * @return the temporary file, or null if it could not be created
	 */

	private File createImageFile() {

		// The millisecond timestamp varies the prefix, and createTempFile adds its own random
		// part, so repeated calls do not collide.
		String imageFileName = "JPEG_" + System.currentTimeMillis() + "_";

		File file = null;

		// getExternalFilesDir may return null, in which case createTempFile falls back to the
		// default temporary directory.
		File storageDir = getActivity().getExternalFilesDir(
				Environment.DIRECTORY_PICTURES);

		try {
			file = File.createTempFile(imageFileName, /* prefix */
					".jpg", /* suffix */
					storageDir/* directory */
			);
		} catch (IOException e) {
			// On IOException the method returns null, and openCamera then does not launch the
			// camera.
			e.printStackTrace();
		}

		return file;
	}

	/**
	 * Edit photo button onClick
	 */

	private void editImage() {
		// Outside edit mode an avatar tap does nothing, even after permissions are granted.
		if (mIsEditing) {
			FragmentTransaction ft = getChildFragmentManager()
					.beginTransaction();
			Fragment prev = getChildFragmentManager().findFragmentByTag(
					AVATAR_DIALOG);
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			showImageSourceDialog();
		}
	}

	/**
	 * switch between text and edit views
	 * 
	 * move pager to the first page when editing starts
	 * 
	 * @param enabled
	 */
	private void editProfile(final boolean enabled) {
		// The text views become INVISIBLE and keep their layout space while editing; the edit
		// views become GONE, not merely invisible, when editing stops.
		mWrapperText.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
		mWrapperEditText.setVisibility(enabled ? View.VISIBLE : View.GONE);

		// The runnable is posted in both modes but only moves the pager, 500 ms later, to page 0
		// when editing starts.
		mPager.postDelayed(
				() -> {
					if (enabled) {
						mPager.setCurrentItem(0);
					}
				}, 500);

		// Posted on both entry to and exit from edit mode, carrying the current profile and the
		// flag.
		BusProvider.getInstance().post(new EditProfileEvent(mUserProfile, enabled));
	}

	public ProfileFragment() {
		// Required empty public constructor
	}

	/**
	 *
	 * @param args
	 *            takes user id
	 * @return instance of fragment
	 */

	public static ProfileFragment newInstance(Bundle args) {
		ProfileFragment fragment = new ProfileFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Start Fake Action Mode for users
	 */

	private void onPrepareFakeActionMode() {
		// Shows the edit widgets and the save/cancel bar; mIsEditing is set after editProfile,
		// which does not read it.
		editProfile(true);
		mIsEditing = true;
		mActionWrapper.setVisibility(View.VISIBLE);
		mChangeAvatar.setVisibility(View.VISIBLE);
	}

	/**
	 * End Fake Action Mode for users
	 */

	private void onStopFakeActionMode(boolean shouldPicassoReset) {
		// Called with false by save, so the just-edited profile is kept as is, and with true by
		// cancel.
		editProfile(false);
		mActionWrapper.setVisibility(View.GONE);
		mIsEditing = false;
		mChangeAvatar.setVisibility(View.GONE);
		// Resets the edit fields to the profile. Only on cancel is it posted, and the avatar then
		// reloaded from the remote URL, dropping any local preview; a saved edit is not posted.
		updateViews(mUserProfile, shouldPicassoReset);
		if (shouldPicassoReset) {
			NorbeLixApplication.getPicasso()
					.load(mUserProfile.getImageUrl())
					.placeholder(R.drawable.placeholder_user)
					.error(R.drawable.placeholder_user).into(mAvatar);
		}
	}

	/**
	 * save user edited data
	 */

	private void saveProfile() {
		// Reads the edited values before onStopFakeActionMode runs, because updateViews there
		// overwrites the edit fields.
		String username = mUsernameEdit.getText().toString();
		String location = mLocationEdit.getText().toString();

		// The header text views are only rewritten when their text differs from the edit fields.
		if (!username.equals(mUsernameText.getText().toString())) {
			mUsernameText.setText(username);
		}

		if (!location.equals(mLocationText.getText().toString())) {
			mLocationText.setText(location);
		}

		// Workaround to get fragment at specific position
		String pagerTag = "android:switcher:" + mPager.getId() + ":0";

		// If no child fragment carries the page-0 tag, aboutMe stays empty and the empty string is
		// what gets saved.
		String aboutMe = "";
		// Fetch the fragment at specific position and update widget
		for (final Fragment f : getChildFragmentManager().getFragments()) {
			if (f != null && pagerTag.equals(f.getTag())) {
				// The cast assumes the first pager page is a UserAboutFragment.
				UserAboutFragment fragment = (UserAboutFragment) f;
				aboutMe = fragment.getAboutMe();
			}
		}

		// hide soft input
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mUsernameEdit.getWindowToken(),
				InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);

		// The profile is changed in place before the service call, so the UI shows the edit at
		// once; onUpdateProfileError later restores the database copy if the update fails.
		mUserProfile.setDisplayName(username);
		mUserProfile.setLocation(location);
		mUserProfile.setAboutMe(aboutMe);

		// Not posted on the bus; the edit is only handed to UserService.
		updateViews(mUserProfile, false);

		// The whole profile travels as an Intent extra under "user_profile" with the action
		// "update_profile".
		Intent intent = new Intent(getActivity(), UserService.class);
		intent.setAction("update_profile");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("user_profile", mUserProfile);
		getActivity().startService(intent);
	}

	private void showImageSourceDialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

		// Item order must match the switch below: index 0 opens the camera, index 1 the gallery.
		String sources[] = new String[]{"Camera", "Gallery"};
		builder.setTitle("Choose Profile Picture Source")
				.setItems(sources, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {

							case 0: {
								//open Camera
								Prefs.putString("camera_image", Utils.getOutputMediaFileUri(getActivity(), 1).toString());
								openCamera();
								break;
							}

							case 1: {
								//Open Gallery
								openGallery();
								break;
							}

						}
					}
				});

		builder.show();
	}

	/**
	 * update view after database stored data
	 */
	private void updateViews(UserProfile userProfile, boolean shouldBePosted) {

		// Both the display and the edit fields are overwritten, so any unsaved edit text is
		// replaced.
		mUsernameText.setText(userProfile.getDisplayName());
		mLocationText.setText(userProfile.getLocation());

		mUsernameEdit.setText(userProfile.getDisplayName());
		mLocationEdit.setText(userProfile.getLocation());

		Uri localCroppedUri = null;

		// A local image URI wins over the remote URL; only the remote load shows the placeholder
		// while loading.
		if (userProfile.getLocalUserImageUri() != null) {
			localCroppedUri = Uri.parse(userProfile.getLocalUserImageUri());
		}

		if (localCroppedUri != null) {
			NorbeLixApplication.getPicasso()
					.load(localCroppedUri)
					.error(R.drawable.placeholder_user)
					.into(mAvatar);
		} else {
			NorbeLixApplication.getPicasso()
					.load(userProfile.getImageUrl())
					.placeholder(R.drawable.placeholder_user)
					.error(R.drawable.placeholder_user)
					.into(mAvatar);
		}

		// Stored after the views are filled; posting is optional because onUserProfile receives
		// this same event type.
		mUserProfile = userProfile;
		if (shouldBePosted) {
			BusProvider.getInstance().post(mUserProfile);
		}
	}

	/**
	 * disregard user edited data confirmation Dialog
	 */

	public void disregardChanges() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage(R.string.dialog_title_changes);

		builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
			// Cleared before onBackPressed so isEditing already reports false during that back
			// press.
			mIsEditing = false;
			getActivity().onBackPressed();
		});

		builder.setNegativeButton(android.R.string.cancel,
				(dialog, which) -> dialog.cancel());
		builder.create().show();
	}

	@Override
	public void failure(RetrofitError error) {
		// Every network failure is shown as FETCH_USER, so a retry refetches the profile.
		Timber.e(error);

		showConnectionFailure(FETCH_USER);

	}

	public boolean isEditing() {
		return mIsEditing;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		// A cancelled or failed result clears cropOutputUri, so the next database reload does not
		// show an unfinished crop.
		if (resultCode == Activity.RESULT_OK) {
			// 100 is the request code openCamera uses.
			if (requestCode == 100) {

				String camImage = Prefs.getString("camera_image", null);


				// Without a stored camera URI there is nothing to crop and the result is ignored.
				if (camImage != null) {

					cropOutputUri = Utils.getOutputMediaFileUri(getActivity(), 1);
					// When the profile is not loaded yet, the loader is started instead;
					// onLoadFinished then picks up cropOutputUri.
					if (mUserProfile != null) {

						mUserProfile.setLocalUserImageUri(cropOutputUri.toString());
					} else {

						getLoaderManager().initLoader(R.id.profile_loader, null, this);

					}
					// The crop is started from the activity, and the square output goes to
					// cropOutputUri.
					Crop.of(Uri.parse(camImage), cropOutputUri)
							.asSquare()
							.start(getActivity());

				}

			} else if (requestCode == RC_IMAGE) {
				// The local URI was set on mUserProfile when the crop began, so updateViews now
				// shows the cropped file.
				if (mUserProfile != null) {
					updateViews(mUserProfile, false);
				} else {
					getLoaderManager().initLoader(R.id.profile_loader, null, this);
				}
			} else if (data.getData() != null) {
				Uri output = Utils.getOutputMediaFileUri(getActivity(), 1);
				cropOutputUri = output;
				if (mUserProfile != null) {


					mUserProfile.setLocalUserImageUri(output.toString());
				} else {
					getLoaderManager().initLoader(R.id.profile_loader, null, this);

				}
				Crop.of(data.getData(), output).asSquare().start(getActivity());
			}
		} else {
			cropOutputUri = null;
		}

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// is it user sampled
		mIsUser = !getArguments().containsKey("submitted_by_id");
		// A missing key gives 0, which selects the database path in onCreateView.
		mUserProfileId = getArguments().getLong("user_profile_id");
		// else get user id
		mUserId = getArguments().getLong("user_id");
		setHasOptionsMenu(true);
		// Retaining the instance keeps mUserProfile and the ids across configuration changes,
		// which the onCreateView branch relies on.
		setRetainInstance(true);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects the single row whose _id equals mUserId, with all columns (null projection) and
		// no sort order.
		String whereClause = "_id = ?";
		String[] whereArgs = {String.valueOf(mUserId)};
		return new CursorLoader(getActivity(), UserProfile.USER_URI, null,
				whereClause, whereArgs, null);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (mIsUser) {
			inflater.inflate(R.menu.user_profile, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		((BaseActivity) getActivity())
				.setOnBackPressedListener(new ProfileBackPressedListener(this));

		// Views are looked up afresh on every onCreateView because the fragment instance is
		// retained.
		View root = inflater.inflate(R.layout.fragment_profile, container,
				false);

		mAvatar = root.findViewById(R.id.iv_user_avatar);
		mUsernameText = root.findViewById(R.id.tv_username);
		mLocationText = root.findViewById(R.id.tv_user_location);
		mChangeAvatar = root.findViewById(R.id.tv_change_avater);

		mUsernameEdit = root.findViewById(R.id.et_username);
		mLocationEdit = root.findViewById(R.id.et_user_location);

		mWrapperText = root.findViewById(R.id.wrapper_text);
		mWrapperEditText = root.findViewById(R.id.wrapper_edittext);
		mActionWrapper = root.findViewById(R.id.action_bar_buttons);

		mAvatar.setOnClickListener(v -> {
			if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) !=
					PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) !=
					PackageManager.PERMISSION_GRANTED) {

				// The result comes back to onRequestPermissionsResult, which offers the sources then.
				requestPermissions(new String[]{
						Manifest.permission.CAMERA,
						Manifest.permission.READ_EXTERNAL_STORAGE
				}, RC_CAMERA_AND_STORAGE);
				return;
			}

			editImage();
		});

		// saveProfile runs first so its values are read before onStopFakeActionMode resets the
		// fields; false keeps any local avatar preview.
		root.findViewById(R.id.bt_save).setOnClickListener(v -> {
			saveProfile();
			onStopFakeActionMode(false);
		});

		// Cancel passes true, so the profile is posted and the avatar reloads from the remote URL.
		root.findViewById(R.id.bt_cancel).setOnClickListener(v -> onStopFakeActionMode(true));

		mTabs = root.findViewById(R.id.tabs);
		mPager = root.findViewById(R.id.vp_user);

		// The adapter gets mUserId, and onLoadFinished and success update its subtitle with the
		// submission count.
		UserPagerAdapter pagerAdapter = new UserPagerAdapter(
				getChildFragmentManager(), getActivity(), mUserId);
		mPager.setAdapter(pagerAdapter);
		mTabs.setupWithViewPager(mPager);

		// Another user's profile is fetched from the network;
		// otherwise the profile is loaded from the database.
		if (mUserProfileId != 0 || (!mIsUser && mUserProfile != null)) {

			// Fetch from network call using retrofit
			NorbeLixApplication.getSSLRestAdapter().getUserProfile(
					mUserProfileId, this);

		} else {

			getLoaderManager().initLoader(R.id.profile_loader, null, this);
		}

		return root;
	}


	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		// An empty or null cursor leaves the views unchanged.
		if (cursor != null && cursor.getCount() > 0) {
			UserProfile userProfile = CupboardFactory.cupboard()
					.withCursor(cursor).get(UserProfile.class);

			// A local URI stored with the row is always replaced, either by the pending crop
			// output or by null, which makes the avatar load from the remote URL.
			if (cropOutputUri != null) {
				userProfile.setLocalUserImageUri(cropOutputUri.toString());
			} else {
				userProfile.setLocalUserImageUri(null);
			}


			// Posted so other bus subscribers receive the database copy; onUserProfile here reacts
			// without posting again.
			updateViews(userProfile, true);
			// update submission count
			UserPagerAdapter adapter = (UserPagerAdapter) mPager.getAdapter();
			adapter.setSubTitle(userProfile.getSubmissionCount());
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_edit_profile) {
			onPrepareFakeActionMode();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with register in onResume, so the subscribers and the producer are only active
		// while resumed.
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (mIsEditing) {
			menu.findItem(R.id.action_edit_profile).setVisible(false);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Only the first grant result is checked; either request code leads to editImage, which
		// still needs edit mode.
		if ((requestCode == RC_CAMERA_AND_STORAGE || requestCode == RC_READ_IMAGES) && grantResults.length > 0) {

			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				editImage();
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onRetry(int requestCode) {
		// Unknown request codes are ignored.
		switch (requestCode) {
			case FETCH_USER:
				// Fetch from network call using retrofit
				NorbeLixApplication.getSSLRestAdapter().getUserProfile(
						mUserProfileId, this);
				break;
			case UPDATE_USER:
				saveProfile();
				break;
		}
	}

	@Subscribe
	public void onUpdateProfileError(ErrorEvent event) {
		// bring back last success data from database
		getLoaderManager().restartLoader(R.id.profile_loader, null, this);

		// An empty or null message falls back to the generic profile error string.
		if (TextUtils.isEmpty(event.getMessage())) {
			Toast.makeText(getActivity(), R.string.toast_profile_error,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), event.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Subscribe
	public void onUserProfile(UserProfile userProfile) {
		// Passing false here stops the loop that would arise because updateViews with true posts a
		// UserProfile that this same method receives.
		updateViews(userProfile, false);

	}

	public void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The camera is launched only if the temporary file could be created; the capture target
		// given to the camera is photoUri from Utils.
		File image = createImageFile();

		//check if  the imagefile is not null
		if (image != null) {
			photoUri = Utils.getOutputMediaFileUri(mContext, 1);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 100);
		}
	}

	public void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Request code 200 is handled by the data-URI branch of onActivityResult.
		startActivityForResult(intent, 200);
	}

	@Produce
	public UserProfile produceUserProfile() {
		// Otto calls this on register to hand the current profile to existing subscribers; before
		// the first load it returns null, which Otto does not dispatch.
		return mUserProfile;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// A view is tracked only when the fragment becomes visible, keyed by mUserProfileId.
		if (isVisibleToUser) {
			// track the profile view
			Utils.trackViews("/user/", mUserProfileId);
		}
	}

	@Override
	public void success(UserProfile userProfile, Response response) {
		// Any exception while updating the views or the adapter is printed and swallowed, so the
		// callback never throws.
		try {
			updateViews(userProfile, true);

			// update submission count
			UserPagerAdapter adapter = (UserPagerAdapter) mPager.getAdapter();
			adapter.setSubTitle(userProfile.getSubmissionCount());
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}


}
