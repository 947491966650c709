package com.norbelix.dialog

import androidx.fragment.app.DialogFragment

/**
 * Shell so that the screens opening it compile; its job fills it in.
 */
class SubscriptionDialogFragment : DialogFragment() {
    companion object {
        val TAG: String = "SubscriptionDialogFragment"
    }
}
