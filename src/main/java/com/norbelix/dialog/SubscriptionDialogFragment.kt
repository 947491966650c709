/*
 * Builds an AlertDialog whose text gains a price line once the store details are loaded. The
 * positive button calls NorbeLixApplication.purchaseACRCloudSubscription with the current activity
 * and with a listener chosen at the moment of the tap. The negative button has no handler, so it
 * only closes the dialog.
 */
package com.norbelix.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.norbelix.NorbeLixApplication
import com.norbelix.R
import com.norbelix.interfaces.SubscriptionsListener

/**
 * Explains that a feature comes with the track identification subscription and leads to its
 * purchase. The host activity hears how the purchase ends when it is a SubscriptionsListener;
 * otherwise a toast tells it.
 */
class SubscriptionDialogFragment : DialogFragment() {
    companion object {
        val TAG: String = "SubscriptionDialogFragment"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var message = getString(R.string.subscription_dialog_message)
        // The price line is added only when mSkuACRCloudPremiumDetails is already set; while it is
        // null, the dialog shows just the base message.
        NorbeLixApplication.mSkuACRCloudPremiumDetails?.let {
            message += "\n\n" + getString(R.string.acrcloud_promo_details5, it.price)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.subscription_dialog_title)
            .setMessage(message)
            .setPositiveButton(R.string.subscription_dialog_subscribe) { _, _ -> purchase() }
            .setNegativeButton(R.string.subscription_dialog_later, null)
            .create()
    }

    private fun purchase() {
        val activity = requireActivity()
        // The application context is cast straight to NorbeLixApplication, so this works only
        // under that application class.
        val application = activity.applicationContext as NorbeLixApplication
        // The activity itself hears the outcome when it implements SubscriptionsListener;
        // otherwise a ToastListener holding the application context reports it.
        val listener = activity as? SubscriptionsListener ?: ToastListener(application)
        application.purchaseACRCloudSubscription(activity, listener)
    }

    /**
     * The activated toast shows a fixed string, while the failure toast shows the message the
     * purchase flow passes in; the subscription id is ignored in both cases.
     */
    private class ToastListener(private val context: Context) : SubscriptionsListener {
        override fun onSubscriptionActivated(subscriptionId: String) {
            Toast.makeText(context, R.string.subscription_activated, Toast.LENGTH_LONG).show()
        }

        override fun onSubscriptionPurchaseFailed(subscriptionId: String, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }
}
