/*
 * Builds a star-rating dialog for one sample and sends the chosen rating to the server.
 * onCreateDialog reads the sample from the arguments, presets the bar and the title, and the
 * positive button hands the rounded star count to vote. vote stops at a login prompt for a guest.
 * Otherwise it posts the rating and, on a successful answer, copies the returned figures into that
 * same Sample object, writes them to the provider row with its id and posts a RatingEvent carrying
 * the object. A refused vote and a failed request end in the same short toast.
 */
package com.norbelix.fragments.dialogs;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norbelix.BusProvider;
import com.norbelix.NorbeLixApplication;
import com.norbelix.R;
import com.norbelix.activities.BaseActivity;
import com.norbelix.events.RatingEvent;
import com.norbelix.models.Sample;
import com.norbelix.models.VoteResponse;
import com.norbelix.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import timber.log.Timber;

/**
 * Lets a logged-in user give the sample in "sample_data" one to five stars. The vote goes to
 * /user-vote/; the sample's new average, count and own rating then go out as a RatingEvent and
 * into the stored copy of the sample, if there is one.
 */
public class RateDialog extends DialogFragment {

    /**
     * The arguments are kept as given. They must hold the Sample under "sample_data", because
     * onCreateDialog reads it without a null check.
     */
    public static RateDialog newInstance(Bundle args) {
        RateDialog dialog = new RateDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Sample sample = requireArguments().getParcelable("sample_data");
        View view = getLayoutInflater().inflate(R.layout.dialog_rate, null);
        final RatingBar ratingBar = view.findViewById(R.id.rating_bar);
        // vote later sets mRating from mUserRating, so it is the user's own rating and the bar
        // opens at the stars the user gave before.
        ratingBar.setRating((float) sample.mRating);
        // The title names the sample's kind of connection, and uses the plain sample string when
        // the sample has none.
        String connectionName = getString(sample.mSampleConnection == null ? R.string.sample
                : sample.mSampleConnection.getDisplayStringResource());
        // Math.round turns a fractional bar value into whole stars for the vote, so 3.5 becomes 4
        // and 2.4 becomes 2.
        return new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.track_rate_button, connectionName))
                .setView(view)
                .setPositiveButton(R.string.rate_vote, (dialog, which) -> vote(sample, Math.round(ratingBar.getRating())))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void vote(final Sample sample, int rating) {
        // A guest gets the login dialog instead. No request is sent and the chosen stars are not
        // kept.
        if (!Utils.isLoggedIn()) {
            ((BaseActivity) requireActivity()).showLoginDialog();
            return;
        }
        // The dialog is gone when the answer comes, so the answer is handled with the app context.
        final Context context = requireContext().getApplicationContext();
        NorbeLixApplication.getSSLRestAdapter().userVoteSample(
                Utils.parametersMap("sample:" + sample.getId(), "rating:" + rating),
                new Callback<VoteResponse>() {
                    @Override
                    public void success(VoteResponse vote, Response response) {
                        // A reply with a false status counts as a refused vote, and the sample
                        // keeps its old figures.
                        if (!vote.mStatus) {
                            Toast.makeText(context, R.string.rate_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The server's figures replace the fields of the same Sample the dialog
                        // was built with, so the provider row and the event below both get the new
                        // values.
                        sample.mAverageRating = vote.mAverageRating;
                        sample.mRatingCount = vote.mRatingCount;
                        sample.mRating = vote.mUserRating;
                        ContentValues values = new ContentValues();
                        values.put("average_rating", sample.mAverageRating);
                        values.put("rating_count", sample.mRatingCount);
                        values.put("user_rating", sample.mRating);
                        // The row is matched by _id equal to the sample id, and the three columns
                        // written mirror the fields just set.
                        context.getContentResolver().update(Sample.SAMPLE_URI, values, "_id = ?",
                                new String[]{String.valueOf(sample.getId())});
                        BusProvider.getInstance().post(new RatingEvent(sample));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A request error is logged and then shown with the same toast as a
                        // refused vote.
                        Timber.e(error);
                        Toast.makeText(context, R.string.rate_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
