/*
 * Shows an artist's four counts as tappable rows, plus a discussion row, and passes each tap to
 * the ArtistFragment that holds it, which then swaps in the matching screen. The artist comes from
 * the arguments that newInstance sets. The cast of the parent requires this fragment to be a child
 * of ArtistFragment.
 */
package com.norbelix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbelix.databinding.FragmentArtistDetailBinding;
import com.norbelix.models.Artist;

/**
 * An artist's counts: tracks, aliases, group members and groups (a row only for a count above
 * zero), and the discussion. Taps go to the parent ArtistFragment.
 */
public class ArtistDetailFragment extends BaseFragment {

    public static ArtistDetailFragment newInstance(Artist artist) {
        ArtistDetailFragment fragment = new ArtistDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("artist_data", artist);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentArtistDetailBinding binding = FragmentArtistDetailBinding.inflate(inflater, container, false);
        // This is the artist parcel that the parent handed to newInstance, with its counts already
        // loaded.
        Artist artist = requireArguments().getParcelable("artist_data");
        ArtistFragment parent = (ArtistFragment) getParentFragment();

        showCount(binding.artistInfoBtTracks, binding.artistTvLabelcountTracks, artist.mTrackCount);
        showCount(binding.artistInfoBtAliases, binding.artistTvLabelcountAliases, artist.mAliasCount);
        showCount(binding.artistInfoBtGroupMembers, binding.artistTvLabelcountGroupMembers, artist.mMemberCount);
        showCount(binding.artistInfoBtInGroups, binding.artistTvLabelcountInGroups, artist.mGroupCount);

        binding.artistInfoBtTracks.setOnClickListener(v -> parent.showTracks());
        binding.artistInfoBtAliases.setOnClickListener(v -> parent.showArtists(ArtistFragment.LIST_ALIASES));
        binding.artistInfoBtGroupMembers.setOnClickListener(v -> parent.showArtists(ArtistFragment.LIST_MEMBERS));
        binding.artistInfoBtInGroups.setOnClickListener(v -> parent.showArtists(ArtistFragment.LIST_GROUPS));
        // The discussion row has no count, so it stays visible.
        binding.artistInfoBtDiscuss.setOnClickListener(v -> parent.discuss());
        return binding.getRoot();
    }

    /**
     * The number is written even for zero, but the whole row is hidden then. So a count of 0 shows
     * nothing, while 3 shows a row reading 3.
     */
    private static void showCount(View row, TextView count, int value) {
        count.setText(String.valueOf(value));
        row.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
    }
}
