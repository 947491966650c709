/*
 * Binds samples, tracks and artists from merged API pages into the shared list_item layout.
 * bindRow picks what each view shows by the item's runtime type, and the ListItemType only names
 * sample rows whose sample has no connection. Unlike the base adapter, a null swap is ignored and
 * clear() empties the rows instead. updateRating copies a RatingEvent's values into the listed
 * samples in place, and two switches show or hide the row number and the kind header.
 */
package com.norbelix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norbelix.NorbeLixApplication;
import com.norbelix.R;
import com.norbelix.events.RatingEvent;
import com.norbelix.models.ApiResponse;
import com.norbelix.models.Artist;
import com.norbelix.models.BaseApiModel;
import com.norbelix.models.Sample;
import com.norbelix.models.Track;

/**
 * Rows of samples, tracks or artists from one or more pages of an API list. A sample row shows the
 * destination track, the source track it uses and the sample's rating.
 */
public class ListItemAdapter extends ApiResponseAdapter {

    /**
     * What a list holds; it names the rows of samples that do not say their connection.
     */
    public enum ListItemType {
        /**
         * Ordinals travel as ints in extras such as "artist_type", so reordering the constants
         * changes what those ints mean.
         */
        ARTIST,
        PRODUCERS,
        REMIXERS,
        SAMPLE,
        COVER,
        REMIX,
        TRACK
    }

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Read only by sampleKind, for samples that carry no mSampleConnection.
     */
    private ListItemType mListItemType;
    /**
     * Both display switches start on and can be turned off.
     */
    private boolean mShowHeader = true;
    private boolean mShowNumbers = true;

    public ListItemAdapter(Context context, ListItemType listItemType) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListItemType = listItemType;
    }

    /**
     * A chart tab's list: the artist charts list artists, the hall of fame tracks, and the sample
     * charts samples, covers or remixes by tab (0, 1, any other).
     */
    public ListItemAdapter(Context context, int currentTab, int chartId) {
        this(context, chartItemType(currentTab, chartId));
    }

    private static ListItemType chartItemType(int currentTab, int chartId) {
        // E.g. chartId R.id.hall_of_fame gives TRACK whatever the tab; a sample chart on tab 2
        // gives REMIX.
        if (chartId == R.id.hot_artist || chartId == R.id.influential_artist || chartId == R.id.connected_artist) {
            return ListItemType.ARTIST;
        }
        if (chartId == R.id.hall_of_fame) {
            return ListItemType.TRACK;
        }
        if (currentTab == 0) {
            return ListItemType.SAMPLE;
        }
        return currentTab == 1 ? ListItemType.COVER : ListItemType.REMIX;
    }

    /**
     * Takes a page into the rows as ApiResponse.merge says; null is ignored.
     */
    @Override
    public void swapApiResponse(ApiResponse apiResponse) {
        // A null page leaves the rows as they are; clear() is how to empty the list.
        if (apiResponse == null) {
            return;
        }
        mApiResponse = ApiResponse.merge(mApiResponse, apiResponse);
        notifyDataSetChanged();
    }

    public void clear() {
        // After this, the next swap merges into null, as on the first load.
        mApiResponse = null;
        notifyDataSetChanged();
    }

    /**
     * Whether a row shows the kind of its item (e.g. "Cover") above the title.
     */
    public void setShowHeader(boolean showHeader) {
        mShowHeader = showHeader;
        notifyDataSetChanged();
    }

    /**
     * Whether a row shows its position, as in a chart.
     */
    public void setShowNumbers(boolean showNumbers) {
        mShowNumbers = showNumbers;
        notifyDataSetChanged();
    }

    /**
     * Copies a new rating into the listed sample with the same id.
     */
    public void updateRating(RatingEvent event) {
        // Nothing to update when nothing is listed or the event carries no sample.
        if (mApiResponse == null || event.sample == null) {
            return;
        }
        // The loop does not stop at the first match, so each listed copy of the sample gets the
        // new values; non-sample rows are skipped.
        for (Object item : mApiResponse.mSampleList) {
            if (item instanceof Sample && ((Sample) item).getId() == event.sample.getId()) {
                Sample sample = (Sample) item;
                // Only the three rating fields are copied; the rest of the listed sample stays as
                // loaded.
                sample.mAverageRating = event.sample.mAverageRating;
                sample.mRatingCount = event.sample.mRatingCount;
                sample.mRating = event.sample.mRating;
            }
        }
        // Notifies even when no row matched.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // bindRow sets the text and visibility of each optional view, so a recycled row keeps
        // nothing from its previous item.
        View row = convertView != null ? convertView : mInflater.inflate(R.layout.list_item, parent, false);
        bindRow(row, position, getItem(position));
        return row;
    }

    /**
     * Fills a list_item row.
     */
    protected void bindRow(View row, int position, BaseApiModel item) {
        TextView number = row.findViewById(R.id.tv_item_number);
        TextView header = row.findViewById(R.id.tv_item_header);
        TextView title = row.findViewById(R.id.tv_item_title);
        TextView subtitle = row.findViewById(R.id.tv_item_subtitle);
        TextView details = row.findViewById(R.id.tv_item_details);
        TextView rating = row.findViewById(R.id.tv_item_rating);
        ImageView image = row.findViewById(R.id.iv_item_image);

        number.setVisibility(mShowNumbers ? View.VISIBLE : View.GONE);
        // Positions are 0-based, so the first row shows "1"; the text is set even while the number
        // is hidden.
        number.setText(String.valueOf(position + 1));
        // The transparent case resets rows that were recycled from a selected item.
        row.setBackgroundColor(item.isSelected()
                ? ContextCompat.getColor(mContext, R.color.list_item_selected) : Color.TRANSPARENT);

        // Values left null here hide their views through setText below, e.g. an artist row has no
        // details or rating.
        String headerText = null;
        String detailsText = null;
        String ratingText = null;
        // The item's own image by default; a sample replaces it with its destination track's
        // image.
        String imageUrl = item.getImageUrl();
        if (item instanceof Sample) {
            Sample sample = (Sample) item;
            headerText = sampleKind(sample);
            setTrack(title, subtitle, sample.mDestination);
            if (sample.mSource != null) {
                // The details reuse the kind text as their first argument, even when mShowHeader
                // hides the header itself.
                detailsText = mContext.getString(R.string.list_item_source, headerText,
                        sample.mSource.mTrackName, sample.mSource.mArtistName);
            }
            // With no ratings the rating line is hidden; e.g. 3 ratings averaging 4.5 pick the
            // plural for 3 with 4.5 and 3 as arguments.
            if (sample.mRatingCount > 0) {
                ratingText = mContext.getResources().getQuantityString(R.plurals.list_item_rating,
                        sample.mRatingCount, sample.mAverageRating, sample.mRatingCount);
            }
            // A sample without a destination gets a null URL and so the placeholder below.
            imageUrl = sample.mDestination == null ? null : sample.mDestination.getImageUrl();
        } else if (item instanceof Track) {
            setTrack(title, subtitle, (Track) item);
            headerText = mContext.getString(R.string.list_item_track);
        } else if (item instanceof Artist) {
            // Artists have no second line, so the subtitle is hidden; track rows show it again
            // through setTrack.
            title.setText(((Artist) item).mName);
            subtitle.setVisibility(View.GONE);
            headerText = mContext.getString(R.string.list_item_artist);
        }
        // mShowHeader hides the kind header without changing the details text built from it.
        setText(header, mShowHeader ? headerText : null);
        setText(details, detailsText);
        setText(rating, ratingText);

        // A null or empty URL sets the placeholder directly instead of asking Picasso to load.
        if (TextUtils.isEmpty(imageUrl)) {
            image.setImageResource(R.drawable.placeholder_track);
        } else {
            NorbeLixApplication.getPicasso().load(imageUrl)
                    .placeholder(R.drawable.placeholder_track)
                    .error(R.drawable.placeholder_track)
                    .into(image);
        }
    }

    private String sampleKind(Sample sample) {
        // A connection on the sample wins over the list's type.
        if (sample.mSampleConnection != null) {
            return mContext.getString(sample.mSampleConnection.getDisplayStringResource());
        }
        // ARTIST, PRODUCERS, REMIXERS, SAMPLE and TRACK all fall to the default sample label.
        switch (mListItemType) {
            case COVER:
                return mContext.getString(R.string.cover);
            case REMIX:
                return mContext.getString(R.string.remix);
            default:
                return mContext.getString(R.string.sample);
        }
    }

    private static void setTrack(TextView title, TextView subtitle, Track track) {
        // The title is only filled, never hidden; the subtitle hides when the artist name is null
        // or empty.
        title.setText(track == null ? null : track.mTrackName);
        setText(subtitle, track == null ? null : track.mArtistName);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // Empty text hides the view just as null does, so blank fields take no space.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
