/*
 * Shows the result of a track identification scan in one of three states, chosen in this order. A
 * full match comes from NorbeLixApplication.mIdentifiedTrack, a partial match from
 * mIdentifiedACRCloudTrack, and otherwise an error. The static fields are read when show() calls
 * refresh, and again when a click handler runs. Every way of closing the dialog goes through the
 * dismiss override, which tells MainActivity through onTrackIdDialogDismissed.
 */
package com.norbelix.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.norbelix.R;
import com.norbelix.NorbeLixApplication;
import com.norbelix.activities.MainActivity;
import com.norbelix.databinding.DialogTrackIdentificationBinding;

public class TrackIdentificationDialog extends Dialog {
    private DialogTrackIdentificationBinding binding;

    private final MainActivity mContext;
    /**
     * Message for the no-match state. When it is null, the default error string resource is used
     * instead.
     */
    private final String error;

    public TrackIdentificationDialog(MainActivity context, String error) {
        super(context);
        mContext = context;
        this.error = error;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        binding = DialogTrackIdentificationBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
    }

    private void refresh() {
        if (mContext == null || binding == null)
            return;

        if (NorbeLixApplication.mIdentifiedTrack != null) {//track matched
            binding.tvTitle.setText(R.string.track_identified);
            // Requires the matched track to have an artist; getArtist() is dereferenced without a
            // null check.
            String trackDetails = NorbeLixApplication.mIdentifiedTrack.getArtist().mName + "\n"
                    + NorbeLixApplication.mIdentifiedTrack.mTrackName + "\n"
                    + NorbeLixApplication.mIdentifiedTrack.mLabel;
            binding.tvTrackDetails.setText(trackDetails);

            binding.image.setVisibility(View.VISIBLE);
            binding.image.setImageResource(R.drawable.track_matched);
            // The image is shown only when mImageUrl_L is set, but Picasso loads getImageUrl().
            // Until the load completes the matched placeholder drawable stays visible.
            if (NorbeLixApplication.mIdentifiedTrack.mImageUrl_L != null) {
                Picasso.get()
                        .load(NorbeLixApplication.mIdentifiedTrack.getImageUrl())
                        .into(binding.image);
            }
            else
                binding.image.setVisibility(View.GONE);

            //Allow track to be clicked
            binding.topLayout.setOnClickListener(view -> {
                dismiss();
                mContext.startTrackActivity(NorbeLixApplication.mIdentifiedTrack);
            });

            // A full match needs no action buttons, since tapping the top area opens the track.
            binding.btn1.setVisibility(View.GONE);
            binding.btn2.setVisibility(View.GONE);
        }
        else if (NorbeLixApplication.mIdentifiedACRCloudTrack != null) {// partial ACRCloud match
            binding.tvTitle.setText(R.string.track_identified);
            // Requires artists to hold at least one entry, or get(0) throws
            // IndexOutOfBoundsException.
            String trackDetails = "Track: " + NorbeLixApplication.mIdentifiedACRCloudTrack.title
                    + "\nArtist: " + NorbeLixApplication.mIdentifiedACRCloudTrack.artists.get(0).name
                    + "\n\nNo exact match in \nNorbeLix database\n\nSearch NorbeLix for:";
            binding.tvTrackDetails.setText(trackDetails);

            binding.image.setVisibility(View.VISIBLE);
            binding.image.setImageResource(R.drawable.track_partial_match);

            binding.topLayout.setOnClickListener(view -> dismiss());

            binding.btn1.setVisibility(View.VISIBLE);
            binding.btn2.setVisibility(View.VISIBLE);
            binding.btn1.setText(R.string.artist);
            binding.btn2.setText(R.string.track);
            // Each button passes the partial match to a search in MainActivity and then closes the
            // dialog.
            binding.btn1.setOnClickListener(view -> {
                mContext.runArtistSearch(NorbeLixApplication.mIdentifiedACRCloudTrack);
                dismiss();
            });
            binding.btn2.setOnClickListener(view -> {
                mContext.runTrackSearch(NorbeLixApplication.mIdentifiedACRCloudTrack);
                dismiss();
            });

        }
        else {//no match
            binding.tvTitle.setText(R.string.track_identification_error);
            String errorDetails = error;
            // For example, constructing the dialog with a null error shows
            // track_identification_error_details.
            if (errorDetails == null)
                errorDetails = mContext.getString(R.string.track_identification_error_details);
            binding.tvTrackDetails.setText(errorDetails);

            binding.image.setVisibility(View.VISIBLE);
            binding.image.setImageResource(R.drawable.track_no_match);

            binding.topLayout.setOnClickListener(view -> dismiss());
            binding.btn1.setVisibility(View.VISIBLE);
            binding.btn2.setVisibility(View.VISIBLE);
            binding.btn1.setText(R.string.try_again);
            binding.btn2.setText(R.string.cancel);
            binding.btn1.setOnClickListener(view -> {
                mContext.onTryScanningAgainSelected();
                dismiss();
            });
            binding.btn2.setOnClickListener(view -> dismiss());
        }
    }

    @Override
    public void dismiss() {
        if (mContext != null) {
            mContext.onTrackIdDialogDismissed();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float desiredDialogWidthFraction = 0.85f;
        // On a screen 1080 px wide this gives (int)(1080 * 0.85) = 918 px; the height wraps its
        // content.
        final int dialogWidth = (int)(metrics.widthPixels*desiredDialogWidthFraction);
        if (getWindow() != null) {
            getWindow().setLayout(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void show() {
        super.show();
        refresh();
    }
}
