/*
 * Shows a paged list of comments on an artist or a sample, and lets a logged-in user post a new
 * comment. A loader fetches each page using the fragment arguments, which carry the comment type,
 * the target id and an optional "offset". onScroll advances that offset and restarts the loader,
 * and a successful post removes the offset so the list reloads from the first page. The fragment
 * is itself the Retrofit callback for posts, so both success and failure end in onPostingFinished.
 * Failures are retried through onRetry, which picks the action by its LOAD_COMMENTS or POST tag.
 */
package com.norbelix.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.otto.Subscribe;
import com.norbelix.BusProvider;
import com.norbelix.R;
import com.norbelix.NorbeLixApplication;
import com.norbelix.activities.BaseActivity;
import com.norbelix.activities.ProfileActivity;
import com.norbelix.adapters.DiscussListAdapter;
import com.norbelix.enums.CommentType;
import com.norbelix.loaders.ApiResponseLoader;
import com.norbelix.loaders.DiscussLoader;
import com.norbelix.models.ApiResponse;
import com.norbelix.models.Comment;
import com.norbelix.models.ImageResponse;
import com.norbelix.models.UserProfile;
import com.norbelix.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DiscussFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<ApiResponse>,
        AbsListView.OnScrollListener, Callback<ImageResponse>, View.OnClickListener {

    /**
     * Tags passed to showConnectionFailure and handed back to onRetry, which uses them to choose
     * between reloading comments and resending the post.
     */
    private static final int LOAD_COMMENTS = 414;
    private static final int POST = 313;
    private static final String TAG = "DiscussFragment";
    private DiscussListAdapter mAdapter;
    private EditText mCommentText;
    /**
     * Set by writeComment and cleared by onPostingFinished; the menu action opens the keyboard
     * while this is false and closes it while it is true.
     */
    private boolean mCommenting;
    private View mButtonSend;
    private CommentType mType;
    private View mCommentView;
    private View mNoResults;
    private View mProgressSend;

    private ListView mListView;
    private View mLoginView;
    private View mFooterView;
    /**
     * Set when onScroll starts loading the next page and cleared in onLoadFinished, so scroll
     * events during a load do not start a second restart.
     */
    private boolean mIsLoading = false;
    /**
     * Copied from the response metadata and false until the first non-empty page arrives, so
     * paging cannot start on an empty list.
     */
    private boolean mHasMoreDataToLoad = false;

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCommentText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS | InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static DiscussFragment newInstance(Bundle extras) {

        DiscussFragment fragment = new DiscussFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Restores the input whether or not the post succeeded; the typed text is cleared only after
     * a successful post, so a retry can send it again.
     */
    private void onPostingFinished(boolean success) {
        mCommenting = false;
        mButtonSend.setVisibility(View.VISIBLE);
        mProgressSend.setVisibility(View.GONE);
        mCommentText.setEnabled(true);
        if (success) {
            mCommentText.setText("");
        }
    }

    private void openKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mCommentText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void writeComment() {

        // A logged-out user gets the login dialog instead; onLoginEvent calls this method again
        // once a profile event arrives.
        if (Utils.isLoggedIn()) {

            mCommenting = true;
            mCommentView.setVisibility(View.VISIBLE);

            mCommentText.setFocusableInTouchMode(true);
            mCommentText.requestFocus();
        } else {

            ((BaseActivity) getActivity()).showLoginDialog();
        }
    }

    @Override
    public void failure(RetrofitError error) {

        showConnectionFailure(POST);
        onPostingFinished(false);
    }

    @Override
    public void onClick(final View v) {

        final String comment = mCommentText.getText().toString();
        // Only the send button posts, and only with non-empty text. The button stays hidden and
        // the input disabled until onPostingFinished restores them.
        if (v.getId() == R.id.bt_send_comment && !TextUtils.isEmpty(comment)) {
            mButtonSend.setVisibility(View.GONE);
            mProgressSend.setVisibility(View.VISIBLE);
            mCommentText.setEnabled(false);

            // The stored Facebook session is sent only when one exists and the fb_comment
            // preference is on; otherwise null goes in its place.
            boolean isPostFb = Prefs.contains("facebook_session")
                    && Prefs.getBoolean("fb_comment", false);

            final String facebookSession = Prefs.getString("facebook_session", null);
            // ARTIST posts against the "artist_id" argument; every other comment type posts
            // against "sample_id".
            if (mType == CommentType.ARTIST) {
                NorbeLixApplication.getSSLRestAdapter()
                        .postArtistComment(getArguments().getLong("artist_id"), comment,
                                isPostFb ? facebookSession : null, this);
            } else {
                NorbeLixApplication.getSSLRestAdapter()
                        .postSampleComment(getArguments().getLong("sample_id"), comment,
                                isPostFb ? facebookSession : null, this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps this instance across configuration changes, so the paging flags and mType survive
        // rotation.
        setRetainInstance(true);
        // The argument holds the enum ordinal, so for example 0 selects the first CommentType
        // constant. A missing key fails here, before any view is built.
        if (getArguments().containsKey("comment_type")) {
            mType = CommentType.values()[getArguments().getInt("comment_type")];
        } else {
            throw new IllegalArgumentException("Arguments should contain a Comment Type");
        }
    }

    @Override
    public Loader<ApiResponse> onCreateLoader(int id, Bundle args) {

        // The arguments bundle, with its type, id and optional offset, becomes the loader's query,
        // so each page request is defined by what the bundle holds at restart time.
        return new DiscussLoader(getActivity(), args);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.comment_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_discuss, container, false);
        // get the list view
        mListView = fragmentView.findViewById(android.R.id.list);
        // The footer is shown while a next page loads. Passing false as the last argument makes it
        // unselectable, so tapping it does not reach the item click listener.
        mFooterView = inflater.inflate(R.layout.footer_view, mListView, false);
        mListView.addFooterView(mFooterView, null, false);
        mListView.setOnScrollListener(this);

        mNoResults = fragmentView.findViewById(R.id.ll_wrapper_no_results);
        mCommentView = fragmentView.findViewById(R.id.ll_wrapper_comment);
        mLoginView = fragmentView.findViewById(R.id.bt_login);
        mCommentText = fragmentView.findViewById(R.id.et_comment);
        mButtonSend = fragmentView.findViewById(R.id.bt_send_comment);
        mProgressSend = fragmentView.findViewById(R.id.pb_posting);

        // Busy until the first onLoadFinished clears it.
        setBusy(fragmentView, true);
        mAdapter = new DiscussListAdapter(getActivity());

        // set the adapters
        mListView.setAdapter(mAdapter);
        mListView.setVisibility(View.GONE);

        // set listeners
        mButtonSend.setOnClickListener(this);

        // initLoader reuses an existing loader with this id when there is one, and creates a new
        // one only otherwise.
        getLoaderManager().initLoader(R.id.discus_loader, getArguments(), this);

        mListView.setOnItemClickListener((parent, view, position, id) -> {
            Comment c = (Comment) mAdapter.getItem(position);
            final Intent profile = new Intent(getActivity(), ProfileActivity.class);
            // The profile screen receives the same comment profile id under both "submitted_by_id"
            // and "user_profile_id".
            profile.putExtra("submitted_by_id", c.mUserProfileId);
            profile.putExtra("user_id", c.mUser.getId());
            profile.putExtra("user_profile_id", c.mUserProfileId);
            getActivity().startActivity(profile);
        });

        mLoginView.setOnClickListener(view -> ((BaseActivity) getActivity()).showLoginDialog());

        return fragmentView;
    }

    @Override
    public void onLoadFinished(Loader<ApiResponse> loader, ApiResponse apiResponse) {

        if (apiResponse != null) {
            // An empty page shows the no-results view and leaves the adapter's earlier data in
            // place.
            if (apiResponse.mSampleList.isEmpty()) {
                mListView.setVisibility(View.GONE);
                mNoResults.setVisibility(View.VISIBLE);
            } else {
                mAdapter.swapApiResponse(apiResponse);
                mHasMoreDataToLoad = apiResponse.mMeta.hasNext();
                mListView.setVisibility(View.VISIBLE);
                mNoResults.setVisibility(View.GONE);

                if (!mHasMoreDataToLoad) {
                    // When the server reports no next page, the footer is removed; nothing in this
                    // class adds it back.
                    mListView.removeFooterView(mFooterView);
                }
            }
        } else {
            // A null response without a loader error shows the empty view silently; only a
            // recorded error offers a retry.
            if (((ApiResponseLoader) loader).getError() != null) {

                showConnectionFailure(LOAD_COMMENTS);
            }
            mListView.setVisibility(View.GONE);
            mNoResults.setVisibility(View.VISIBLE);
        }

        setBusy(false);
        mIsLoading = false;
        // Whatever the load outcome, the comment input is shown to a logged-in user and the login
        // button to anyone else.
        if (Utils.isLoggedIn()) {

            mCommentView.setVisibility(View.VISIBLE);
        } else {

            mLoginView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<ApiResponse> loader) {
        mAdapter.swapApiResponse(null);
    }

    @Subscribe
    public void onLoginEvent(UserProfile ev) {

        // Any UserProfile on the bus is treated as a finished login, so the input opens at once.
        mCommentView.setVisibility(View.VISIBLE);
        mLoginView.setVisibility(View.GONE);
        writeComment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_comment) {

            if (!mCommenting) {
                openKeyboard();
                writeComment();
            } else {
                closeKeyboard();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered only while resumed, so login events that arrive while paused never reach
        // onLoginEvent.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onRetry(int tag) {

        switch (tag) {

            case LOAD_COMMENTS:
                setBusy(true);
                // The restart reuses the current arguments, so a failed next-page load is retried
                // at the same offset.
                getLoaderManager().restartLoader(R.id.discus_loader, getArguments(), this);
                break;
            case POST:
                // Runs the send path again with the text still in the box;
                // onPostingFinished(false) left it there, so the same comment is posted.
                onClick(mButtonSend);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The footer counts toward totalItemCount, so it is subtracted. Lists longer than 10 rows
        // load 5 rows early: for example, 20 comments plus the footer give 21, so lastItem is 20
        // and then 15. A load starts once firstVisibleItem + visibleItemCount reaches 15. Shorter
        // lists load only when their last row is on screen.
        int lastItem = totalItemCount - mListView.getFooterViewsCount();
        if(lastItem > 10) {
            lastItem = lastItem - 5;
        }

        // mHasMoreDataToLoad is true only after a non-empty page was swapped in, so the adapter's
        // response read below is present.
        if (!mIsLoading && mHasMoreDataToLoad && ((firstVisibleItem + visibleItemCount) >= lastItem)) {
            mIsLoading = true;
            mFooterView.setVisibility(View.VISIBLE);

            // The next page starts where the last one ends, e.g. offset 20 with mLimit 20 gives
            // offset 40.
            mAdapter.getApiResponse().mMeta.mOffset += mAdapter.getApiResponse().mMeta.mLimit;

            // Stored in the fragment arguments, so the restarted loader and a retry use this
            // offset; after posting the list reloads from the first page.
            getArguments().putInt("offset", mAdapter.getApiResponse().mMeta.mOffset);

            getLoaderManager().restartLoader(R.id.discus_loader, getArguments(), this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Reloads the list from the first page, where the new comment is, then resets the input.
     */
    @Override
    public void success(ImageResponse statusResponse, Response response) {

        closeKeyboard();
        getArguments().remove("offset");
        getLoaderManager().restartLoader(R.id.discus_loader, getArguments(), this);
        // If the server reports the post as not ok, the text is kept for a resend, but the list
        // still reloads.
        onPostingFinished(statusResponse.isOk());
    }
}
