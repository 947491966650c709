/*
 * Rows are bound through an IdHistoryListEntryBinding stored as the row root's tag, so recycled
 * rows skip both inflation and view lookups. Each row shows the title, the artist, a date that
 * date() reformats, and either the matched track's image or a no-match drawable.
 */
package com.norbelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norbelix.NorbeLixApplication;
import com.norbelix.R;
import com.norbelix.api.models.IDHistoryResultObject;
import com.norbelix.databinding.IdHistoryListEntryBinding;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The rows of the ID history: what ACRCloud heard, when, and the matched track's image. It shows
 * the list it was given as that list is now.
 */
public class IDHistoryAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<IDHistoryResultObject> mItems;

    public IDHistoryAdapter(Context context, List<IDHistoryResultObject> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public IDHistoryResultObject getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id shifts when entries before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IdHistoryListEntryBinding binding;
        if (convertView == null) {
            binding = IdHistoryListEntryBinding.inflate(LayoutInflater.from(mContext), parent, false);
            // The tag carries the binding, and the else branch relies on each convertView having
            // come from this method.
            binding.getRoot().setTag(binding);
        } else {
            binding = (IdHistoryListEntryBinding) convertView.getTag();
        }
        IDHistoryResultObject item = getItem(position);
        binding.title.setText(item.title);
        binding.subtitle.setText(item.artist);
        binding.date.setText(date(item.created));
        // A matched result loads its track image, with track_matched shown while loading and on
        // error.
        if (item.matched_track != null) {
            NorbeLixApplication.getPicasso().load(item.matched_track.getImageUrl())
                    .placeholder(R.drawable.track_matched)
                    .error(R.drawable.track_matched)
                    .into(binding.image);
        } else {
            // Cancelling first keeps a pending load from the recycled row's earlier match from
            // replacing the no-match drawable when it finishes.
            NorbeLixApplication.getPicasso().cancelRequest(binding.image);
            binding.image.setImageResource(R.drawable.track_no_match);
        }
        return binding.getRoot();
    }

    /**
     * The server's "yyyy-MM-ddTHH:mm:ss" as a local date, or as it came when it does not parse.
     */
    private static String date(String created) {
        // A null timestamp leaves the date view empty.
        if (created == null) {
            return "";
        }
        try {
            // Locale.ROOT makes parsing independent of the device language; parsing stops after
            // the seconds, so trailing text such as fractional seconds or a zone suffix is ignored
            // rather than rejected.
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
            // Both parsing and formatting use the default time zone, so the calendar day shown is
            // the one in the string, written in the device locale's medium style.
            return DateFormat.getDateInstance(DateFormat.MEDIUM).format(serverFormat.parse(created));
        } catch (ParseException e) {
            // Text in any other shape is shown as received instead of leaving the field blank.
            return created;
        }
    }
}
