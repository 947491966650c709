/*
 * Hosts an artist page. onCreate takes the id and any artist that was passed in, or else builds a
 * bare artist holding only the id, so the header can show something at once. onCreateView draws
 * the header and loads the full artist, unless an earlier load succeeded. A successful load fills
 * the header, adds the counts child and fetches a share link. The child container holds either the
 * counts or one list; lists are pushed on the child back stack, which the activity's back listener
 * pops first. The fetched share intent goes to the menu's provider or to a chooser, depending on a
 * constant.
 */
package com.norbelix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.norbelix.NorbeLixApplication;
import com.norbelix.R;
import com.norbelix.activities.BaseActivity;
import com.norbelix.activities.DiscussSampleActivity;
import com.norbelix.databinding.FragmentArtistBinding;
import com.norbelix.databinding.IncludeArtistBinding;
import com.norbelix.enums.CommentType;
import com.norbelix.models.Artist;
import com.norbelix.models.ShareLink;
import com.norbelix.utils.Constants;
import com.norbelix.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import timber.log.Timber;

/**
 * An artist's page: the header (name, image, track count, buy) in a collapsing toolbar with the
 * share action, and below it the artist's counts (ArtistDetailFragment). A tapped count shows its
 * tracks or artists in their place; back returns to the counts.
 */
public class ArtistFragment extends BaseFragment {

    /**
     * These values index ArtistGroupsFragment's titles and choose its call, so they must stay 0, 1
     * and 2 in this order.
     */
    public static final int LIST_ALIASES = 0;
    public static final int LIST_MEMBERS = 1;
    public static final int LIST_GROUPS = 2;

    /**
     * These tags go to showConnectionFailure and come back in onRetry, telling it which request to
     * repeat.
     */
    private static final int RETRY_LOAD = 1;
    private static final int RETRY_BUY = 2;

    private FragmentArtistBinding mBinding;
    private IncludeArtistBinding mHeader;
    private long mArtistId;
    private Artist mArtist;
    /**
     * Outlives the view. When onCreateView runs again on the same instance, a true value skips the
     * network load.
     */
    private boolean mLoaded;
    private Intent mShareIntent;
    private ShareActionProvider mShareActionProvider;

    /**
     * @param extras "artist_id" and "artist_data", as the activity got them
     */
    public static ArtistFragment newInstance(Bundle extras) {
        ArtistFragment fragment = new ArtistFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getLong answers 0 if the extra is missing.
        mArtistId = requireArguments().getLong("artist_id");
        mArtist = requireArguments().getParcelable("artist_data");
        // With no passed data, the header shows an artist holding only the id until the load
        // returns.
        if (mArtist == null) {
            mArtist = new Artist();
            mArtist.mId = mArtistId;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentArtistBinding.inflate(inflater, container, false);
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        // Set on every new view, because each inflation makes a new toolbar.
        activity.setSupportActionBar(mBinding.toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mHeader = IncludeArtistBinding.bind(mBinding.getRoot().findViewById(R.id.info_details));
        mHeader.btBuyArtist.setVisibility(View.VISIBLE);
        mHeader.btBuyArtist.setOnClickListener(this::showBuyOptions);
        showArtist();

        // On a rebuilt view after a successful load, the kept mArtist is shown and no request is
        // sent.
        if (mLoaded) {
            setBusy(mBinding.getRoot(), false);
            showDetail();
        } else {
            load();
        }
        return mBinding.getRoot();
    }

    private void showArtist() {
        mBinding.collapsingToolbar.setTitle(mArtist.mName);
        mHeader.tvTitle.setText(mArtist.mName);
        // The track count picks the plural form and also fills its placeholder. For example, 1
        // picks the singular text and 12 the plural text reading 12.
        mHeader.tvSubtitle1.setText(getResources().getQuantityString(R.plurals.artist_tracks,
                mArtist.mTrackCount, mArtist.mTrackCount));
        mHeader.tvSubtitle2.setVisibility(View.GONE);
        mHeader.tvSubtitle3.setVisibility(View.GONE);
        NorbeLixApplication.getPicasso().load(mArtist.getImageUrl())
                .placeholder(R.drawable.placeholder_artist)
                .error(R.drawable.placeholder_artist)
                .into(mHeader.ivInfoImage);
    }

    /**
     * Loads the artist with its counts, then shows them and asks for the share link.
     */
    private void load() {
        setBusy(mBinding.getRoot(), true);
        NorbeLixApplication.getSSLRestAdapter().getArtistInfo(mArtistId, new Callback<Artist>() {
            @Override
            public void success(Artist artist, Response response) {
                // The answer may arrive after onDestroyView cleared mBinding. Then nothing is
                // drawn, and mLoaded stays false, so the next view loads again.
                if (mBinding == null) {
                    return;
                }
                mArtist = artist;
                mLoaded = true;
                setBusy(mBinding.getRoot(), false);
                showArtist();
                showDetail();
                // Asked for only after a successful load, so the share text uses the loaded name.
                requestShareLink();
            }

            @Override
            public void failure(RetrofitError error) {
                if (mBinding == null) {
                    return;
                }
                Timber.e(error);
                setBusy(mBinding.getRoot(), false);
                // A retry tagged RETRY_LOAD calls load again through onRetry.
                showConnectionFailure(RETRY_LOAD);
            }
        });
    }

    private void showDetail() {
        // Adds the counts only to an empty container. A repeated call, or a list already shown
        // there, leaves the container as it is.
        if (getChildFragmentManager().findFragmentById(R.id.artist_sub_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.artist_sub_container, ArtistDetailFragment.newInstance(mArtist))
                    .commit();
        }
    }

    /**
     * Replaces whatever the container shows and records the change on the child back stack, so
     * popping it brings back the previous screen.
     */
    private void showSubScreen(Fragment fragment) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.artist_sub_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void showTracks() {
        showSubScreen(ArtistTracksFragment.newInstance(mArtistId));
    }

    /**
     * @param list LIST_ALIASES, LIST_MEMBERS or LIST_GROUPS
     */
    public void showArtists(int list) {
        showSubScreen(ArtistGroupsFragment.newInstance(mArtistId, list));
    }

    public void discuss() {
        Intent intent = new Intent(getActivity(), DiscussSampleActivity.class);
        // The comment type travels as the enum's ordinal, so the receiver must read it back by
        // position.
        intent.putExtra("comment_type", CommentType.ARTIST.ordinal());
        intent.putExtra("artist_id", mArtistId);
        startActivity(intent);
    }

    private void requestShareLink() {
        // Fetched at most once: a later successful reload reuses the intent it already holds.
        if (mShareIntent != null) {
            return;
        }
        NorbeLixApplication.getSSLRestAdapter().getShareLinkArtist(Utils.parametersMap("artist_id:" + mArtistId),
                new Callback<ShareLink>() {
                    @Override
                    public void success(ShareLink shareLink, Response response) {
                        // getString needs an attached fragment, but not the view. The intent is
                        // kept even without a view and applied when the menu is built.
                        if (!isAdded()) {
                            return;
                        }
                        mShareIntent = new Intent(Intent.ACTION_SEND);
                        mShareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_artist, mArtist.mName, shareLink.mUrl));
                        mShareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_artist_subject, mArtist.mName));
                        mShareIntent.setType("text/plain");
                        // If the menu is not built yet, onCreateOptionsMenu hands the stored
                        // intent to the provider later.
                        if (mShareActionProvider != null) {
                            mShareActionProvider.setShareIntent(mShareIntent);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed link is only logged. Sharing then does nothing until another
                        // successful load asks again.
                        Timber.e(error);
                    }
                });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.artist, menu);
        // Without the provider, sharing goes through a chooser in onOptionsItemSelected.
        if (Constants.ENABLE_SHARE_PROVIDER) {
            // The provider is kept so that a share link arriving after the menu is built can still
            // be attached.
            mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_item_share));
            if (mShareIntent != null) {
                mShareActionProvider.setShareIntent(mShareIntent);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With the provider enabled, the item is handled by it and falls through here. Without it,
        // a tap made before the link arrives is consumed and does nothing.
        if (item.getItemId() == R.id.menu_item_share && !Constants.ENABLE_SHARE_PROVIDER) {
            if (mShareIntent != null) {
                startActivity(Intent.createChooser(mShareIntent, getString(R.string.share)));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void getBuyLink(String store) {
        if (store == null) {
            return;
        }
        // RETRY_BUY is the tag that onRetry answers by calling this method again with mLastStore.
        NorbeLixApplication.getSSLRestAdapter().getArtistBuyLink(store, mArtistId,
                buyLinkCallback(mHeader.btBuyArtist, mHeader.pbBuy, RETRY_BUY));
    }

    @Override
    public void onRetry(int tag) {
        if (tag == RETRY_LOAD) {
            load();
        } else if (tag == RETRY_BUY) {
            getBuyLink(mLastStore);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back first leaves a tracks or artists list for the counts.
        ((BaseActivity) requireActivity()).setOnBackPressedListener(
                () -> getChildFragmentManager().popBackStackImmediate());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that late network answers see null and stop. mArtist, mLoaded and
        // mShareIntent are kept for the next view.
        mBinding = null;
        mHeader = null;
        mShareActionProvider = null;
    }
}
